/*
 * Holds one app-wide Volley RequestQueue behind static methods. init must run first; until it has,
 * getRequestQueue and addRequest throw IllegalStateException.
 */
package com.ixvorio.zhangshangzu.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Volley工具类，懒汉式单例
 * <p/>
 * 在你使用Volley之前，你要Init
 * 
 */
public class VolleyUtil {

    private static VolleyUtil instance;

    private static RequestQueue mRequestQueue;

    private static final String TAG = "VolleyUtil";

    /**
     * 私有构造方法
     *
     * @param context
     */
    private VolleyUtil(Context context) {
        // The queue is stored in a static field, so it outlives this instance and is shared by
        // every caller.
        mRequestQueue = Volley.newRequestQueue(context);
        Log.i(TAG, "Volley初始化完成");
    }

    /**
     * 在使用请求队列之前，应调用该方法
     *
     * @param context
     */
    public static void init(Context context) {
        // Later calls are ignored, so only the first context passed is used to build the queue.
        if (instance == null) {
            instance = new VolleyUtil(context);
        }
    }

    /**
     * 获取请求队列
     *
     * @return
     */
    public static RequestQueue getRequestQueue() {
        throwIfNotInit();
        return mRequestQueue;
    }

    /**
     * 设置超时，重试机制
     *
     * @param request
     */
    public static void addRequest(Request<?> request) {
        //设置超时，最大请求次数和超时倍率
        request.setRetryPolicy(new DefaultRetryPolicy(
                8000,
                1,
                1.0F));
        // With an 8000 ms timeout, one retry and a multiplier of 1.0, the retry gets 8000 +
        // 8000*1.0 = 16000 ms, so a request makes at most two attempts.
        VolleyUtil.getRequestQueue().add(request);
    }

    /**
     * 检查是否被初始化
     */
    private static void throwIfNotInit() {
        if (instance == null) {
            throw new IllegalStateException("Volley尚未初始化，在使用前应该执行init()");
        }
    }


}
