/*
 * Stand-in for the Baidu Location SDK's BDLocation (com.baidu.location), which no registry here
 * serves: one location fix. Without a fix, latitude and longitude are 4.9E-324 and city and
 * address are null, as the real SDK reports.
 */
package com.baidu.location;

public class BDLocation {
    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    float radius;
    String city;
    String addrStr;

    BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
