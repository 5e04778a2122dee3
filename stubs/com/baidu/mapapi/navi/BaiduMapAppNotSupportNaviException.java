/*
 * Stand-in for the Baidu Map SDK's navigation exception (com.baidu.mapapi.navi), which no registry
 * here serves: thrown when no Baidu Map app can navigate.
 */
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
