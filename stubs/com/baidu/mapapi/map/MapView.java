/*
 * Stand-in for the Baidu Map SDK's MapView (com.baidu.mapapi.map), which no registry here serves.
 * A plain view usable from layout XML: its first child is a surface that draws a plain placeholder
 * (no tiles); getMap() gives the BaiduMap that keeps the map's state. A tap on the surface is a tap
 * on the map: the map's click listener gets the point tapped, taken as the map's centre (the
 * placeholder has no projection to place other points).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap mMap = new BaiduMap();

    public MapView(Context context) {
        super(context);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The real SDK keeps the application context for resource lookups (BitmapDescriptorFactory).
        BitmapDescriptorFactory.sContext = context.getApplicationContext();
        View surface = new View(context);
        surface.setBackgroundColor(Color.rgb(0xF5, 0xF3, 0xF0));
        surface.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMap.tap();
            }
        });
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void showZoomControls(boolean show) {
        // The placeholder has no zoom controls to show or hide.
    }

    public void onResume() {
        // No render thread to resume.
    }

    public void onPause() {
        // No render thread to pause.
    }

    public void onDestroy() {
        // No native map to release.
    }
}
