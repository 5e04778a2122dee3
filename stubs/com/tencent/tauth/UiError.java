/*
 * Stand-in for the QQ open SDK's UiError (com.tencent.tauth), which no registry here serves. The
 * stand-in QQ never fails, so none is made.
 */
package com.tencent.tauth;

public class UiError {
    private UiError() {
    }
}
