/*
 * Reads the installed app's versionName from the package manager.
 */
package com.ixvorio.zhangshangzu.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 版本信息
 */
public class UpdateManage {

    /**
     * 当前应用的 versionName，取不到时返回 ""
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
