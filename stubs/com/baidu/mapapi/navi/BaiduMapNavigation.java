/*
 * Stand-in for the Baidu Map SDK's BaiduMapNavigation (com.baidu.mapapi.navi), which no registry
 * here serves. Navigation is handed to the Baidu Map app, and there is none here, so it always
 * throws BaiduMapAppNotSupportNaviException and the caller's own fallback runs.
 */
package com.baidu.mapapi.navi;

import android.content.Context;

public final class BaiduMapNavigation {
    private BaiduMapNavigation() {
    }

    public static void openBaiduMapNavi(NaviParaOption para, Context context)
            throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("BaiduMap app is not installed");
    }
}
