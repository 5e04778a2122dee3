/*
 * Stand-in for the Baidu Map SDK's BaiduMap (com.baidu.mapapi.map), which no registry here serves.
 * Keeps the map status, overlays, my-location data and listeners. Setting the status tells the
 * status-change listener, posted to the main thread as the real map does after a move.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    // The real map opens on Beijing at zoom 12 until told otherwise.
    private MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private final List<OverlayOptions> mOverlays = new ArrayList<OverlayOptions>();
    private MyLocationConfiguration mLocationConfig;
    private boolean mLocationEnabled;
    private MyLocationData mLocationData;
    private OnMapClickListener mClickListener;
    private OnMapStatusChangeListener mStatusListener;

    BaiduMap() {
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusListener = listener;
    }

    public void setMapStatus(MapStatusUpdate update) {
        applyStatus(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // No animation: the map moves at once.
        applyStatus(update);
    }

    private void applyStatus(MapStatusUpdate update) {
        LatLng target = update.target != null ? update.target : mStatus.target;
        float zoom = Float.isNaN(update.zoom) ? mStatus.zoom : update.zoom;
        final MapStatus status = new MapStatus(target, zoom);
        mStatus = status;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener listener = mStatusListener;
                if (listener != null) {
                    listener.onMapStatusChangeStart(status);
                    listener.onMapStatusChange(status);
                    listener.onMapStatusChangeFinish(status);
                }
            }
        });
    }

    /** A tap on the map surface (MapView): the click listener gets the map's centre. */
    void tap() {
        if (mClickListener != null) {
            mClickListener.onMapClick(mStatus.target);
        }
    }

    public void addOverlay(OverlayOptions options) {
        mOverlays.add(options);
    }

    public void clear() {
        mOverlays.clear();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration config) {
        mLocationConfig = config;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        mLocationData = data;
    }
}
