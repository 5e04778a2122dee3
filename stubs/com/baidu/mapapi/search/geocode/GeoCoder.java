/*
 * Stand-in for the Baidu Map search SDK's GeoCoder (com.baidu.mapapi.search.geocode), which no
 * registry here serves. A reverse geocode answers from the places in stubs/baidu/places.json: the
 * city of the nearest place within 50 km, and the places within 3 km, nearest first; with no place
 * within 50 km it answers RESULT_NOT_FOUND. The answer is posted to the main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeoCoder {
    private static final double CITY_RADIUS_M = 50000;
    private static final double NEARBY_RADIUS_M = 3000;

    private OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        // Unlike the SDK's reverseGeoCode, which asks Baidu's online service and delivers the
        // answer later, this reads, sorts and searches the places file on the calling thread
        // before the method returns; only the listener call is posted to the main thread.
        final ReverseGeoCodeResult result = lookUp(option.location);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        // This is true whatever the lookup found. In the SDK, the return value tells whether the
        // request could be sent.
        return true;
    }

    private static ReverseGeoCodeResult lookUp(final LatLng point) {
        List<PoiInfo> places = loadPlaces();
        Collections.sort(places, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(distance(point, a.location), distance(point, b.location));
            }
        });
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        if (places.isEmpty() || distance(point, places.get(0).location) > CITY_RADIUS_M) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        result.error = SearchResult.ERRORNO.NO_ERROR;
        result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
        result.addressDetail.city = places.get(0).city;
        result.poiList = new ArrayList<PoiInfo>();
        for (PoiInfo place : places) {
            if (distance(point, place.location) <= NEARBY_RADIUS_M) {
                result.poiList.add(place);
            }
        }
        return result;
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static List<PoiInfo> loadPlaces() {
        InputStream in = GeoCoder.class.getClassLoader().getResourceAsStream("baidu/places.json");
        try {
            List<PoiInfo> places = new Gson().fromJson(new InputStreamReader(in, "UTF-8"),
                    new TypeToken<List<PoiInfo>>() {
                    }.getType());
            return places;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read baidu/places.json", e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
