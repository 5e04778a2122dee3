/*
 * Stand-in for the Baidu Map SDK's MapPoi (com.baidu.mapapi.map), which no registry here serves: a
 * point of interest tapped on the map. The placeholder map shows none.
 */
package com.baidu.mapapi.map;

public final class MapPoi {
    private MapPoi() {
    }
}
