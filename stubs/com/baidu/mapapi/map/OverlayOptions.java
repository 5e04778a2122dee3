/*
 * Stand-in for the Baidu Map SDK's OverlayOptions (com.baidu.mapapi.map), which no registry here
 * serves: what is added to the map as an overlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
