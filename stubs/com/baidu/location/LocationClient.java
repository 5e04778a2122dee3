/*
 * Stand-in for the Baidu Location SDK's LocationClient (com.baidu.location), which no registry here
 * serves (it needs native code, Baidu's location service and a GPS). Each start() reports one fix
 * to the registered listeners, posted to the main thread, unless stop() comes first. The fix comes
 * from the system properties baidu.location.lat and baidu.location.lng (bd09ll), with
 * baidu.location.radius (metres), and, when the option asks for an address, baidu.location.city
 * and baidu.location.addr. Without lat and lng it reports the real SDK's no-fix values.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        mStarted = true;
        final BDLocation fix = readFix(mOption);
        final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>(mListeners);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A listener may stop the client; the others still get this fix.
                if (!mStarted) {
                    return;
                }
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }

    public boolean isStarted() {
        return mStarted;
    }

    private static BDLocation readFix(LocationClientOption option) {
        BDLocation location = new BDLocation();
        String lat = System.getProperty("baidu.location.lat");
        String lng = System.getProperty("baidu.location.lng");
        if (lat == null || lng == null) {
            return location;
        }
        location.latitude = Double.parseDouble(lat);
        location.longitude = Double.parseDouble(lng);
        location.radius = Float.parseFloat(System.getProperty("baidu.location.radius", "0"));
        if (option.isNeedAddress) {
            location.city = System.getProperty("baidu.location.city");
            location.addrStr = System.getProperty("baidu.location.addr");
        }
        return location;
    }
}
