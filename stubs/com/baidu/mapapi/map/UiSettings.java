/*
 * Stand-in for the Baidu Map SDK's UiSettings (com.baidu.mapapi.map), which no registry here
 * serves. The app only declares a field of this type.
 */
package com.baidu.mapapi.map;

public final class UiSettings {
    private UiSettings() {
    }
}
