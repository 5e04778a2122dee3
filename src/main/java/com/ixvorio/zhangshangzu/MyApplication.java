/*
 * Hooks app startup: after the framework's own onCreate, passes the application context to
 * VolleyUtil.init.
 */
package com.ixvorio.zhangshangzu;

import android.app.Application;

import com.ixvorio.zhangshangzu.net.VolleyUtil;

/**
 * 程序入口：在任何界面用到请求队列之前初始化Volley
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        VolleyUtil.init(this);
    }
}
