/*
 * Stand-in for the Baidu Map search SDK's PoiInfo (com.baidu.mapapi.search.core), which no registry
 * here serves: one place. The stand-in searches read them from stubs/baidu/places.json.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String city;
    public LatLng location;
}
