/*
 * Base activity whose onCreate sets up the "settings" preferences and editor, a database helper
 * and its search DAO, the shared Volley queue, a layout inflater and a Baidu location client for
 * subclasses. Subclasses call its helpers for connectivity checks with an optional settings
 * prompt, a reusable progress dialog and toast, activity navigation, Volley logging and WeChat
 * setup. onStop cancels requests in the queue tagged with this activity, and onDestroy closes the
 * database helper. Subclasses must call super.onCreate before using any helper, because most of
 * them read fields set there.
 */
package com.ixvorio.zhangshangzu.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.db.DatabaseHelper;
import com.ixvorio.zhangshangzu.db.impl.SearchDaoImpl;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class BaseActivity extends AppCompatActivity {
    private Context mContext;
    private DatabaseHelper mDatabaseHelper;
    public SearchDaoImpl mSearchDaoImpl;
    public SharedPreferences mSp;
    public SharedPreferences.Editor mEditor;
    private Toast toast;
    private ImageView back;
    private LayoutInflater mFlater;
    private Dialog mProgressDialog;
    private TextView textProgress;
    public RequestQueue requestQueue;
    private AlertDialog ad;
    private Intent intent;
    private TextView text;

    // 百度定位
    public LocationClient mLocClient;

    // 微信API
    public IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as the context for the connectivity service, dialogs, the toast and the settings
        // intent.
        mContext = this;
        mSp = getSharedPreferences("settings",
                android.content.Context.MODE_PRIVATE);
        // Subclasses share this editor; nothing is written or committed here.
        mEditor = mSp.edit();

        mDatabaseHelper = new DatabaseHelper(this);
        mSearchDaoImpl = mDatabaseHelper.getmSearchDaoImpl();
        requestQueue = VolleyUtil.getRequestQueue();

        mFlater = LayoutInflater.from(mContext);

        mLocClient = new LocationClient(this);
    }

    // 初始化微信
    public void initWXAPI(Context mContext) {
        // Same as the no-argument initWXAPI, except that the caller supplies the context.
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    // 开始定位
    public void doLocation(BDLocationListener myListener) {
        // The listener is registered again on each call. A scan span of 1000 ms asks for a fix
        // every second, in bd09ll coordinates and with an address, until the client is stopped.
        mLocClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * 初始化微信API
     */
    public void initWXAPI() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 生成带时间戳的transaction标识
     */
    public String buildTransaction(final String type) {
        // Appends the current time in milliseconds to type. For example, "text" with time 12345
        // gives "text12345", and a null type gives just "12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    // 取消请求
    @Override
    protected void onStop() {
        if (requestQueue != null) {
            // cancelAll(this) cancels queued requests whose tag is this activity. It runs before
            // super.onStop.
            requestQueue.cancelAll(this);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mDatabaseHelper != null) { // 关闭数据库
            mDatabaseHelper.close();
        }
        super.onDestroy();
    }

    /**
     * 判断网络是否连接
     */
    public boolean validateInternet() {
        // Returns true as soon as any network reports CONNECTED. In every false case it first
        // opens the "go to settings" prompt.
        ConnectivityManager connectionManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectionManager == null) {
            openWirelessSet();
            return false;
        }
        NetworkInfo[] networkinfo = connectionManager.getAllNetworkInfo();

        if (networkinfo == null || networkinfo.length < 1) {
            openWirelessSet();
            return false;
        }

        for (int i = 0; i < networkinfo.length; i++) {
            if (networkinfo[i].getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        openWirelessSet();
        return false;
    }

    /**
     * 无网络弹出框
     */
    public void openWirelessSet() {
        // Any prompt still showing is cancelled first, so repeated failed checks replace the
        // dialog instead of stacking it.
        if (ad != null && ad.isShowing()) {
            ad.cancel();
        }
        ad = new AlertDialog.Builder(this)
                .setMessage("没有网络去设置？")
                .setPositiveButton(getString(R.string.str_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                                // Any exception from opening the wireless settings screen is
                                // ignored after the dialog has closed.
                                try {
                                    Intent intent = new Intent(
                                            Settings.ACTION_WIRELESS_SETTINGS);
                                    mContext.startActivity(intent);
                                } catch (Exception ex) {
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.str_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();

        Button positiveButton = ad.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton
                .setTextColor(getResources().getColor(R.color.my_orange));
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        Button negativeButton = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(
                R.color.my_light_gray));
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
    }

    /**
     * 判断网络是否连接
     */
    public boolean validateInternet2() {
        // Same check as validateInternet but with no prompt, for callers that only need the
        // answer.
        ConnectivityManager connectionManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectionManager == null) {
            return false;
        }
        NetworkInfo[] networkinfo = connectionManager.getAllNetworkInfo();
        if (networkinfo == null || networkinfo.length < 1) {
            return false;
        }
        for (int i = 0; i < networkinfo.length; i++) {
            if (networkinfo[i].getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    // 显示进度框
    public void showProgressDialog(String str) {
        // The dialog is built once and reused, and only its text changes between calls. Back
        // cancels it, but a touch outside does not.
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(mContext, R.style.progress_dialog);
            View v = mFlater.inflate(R.layout.layout_progress_dialog, null);
            textProgress = (TextView) v.findViewById(R.id.id_tv_loadingmsg);
            mProgressDialog.setContentView(v);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
        }

        // Null or empty text falls back to the default loading message.
        if (str != null && str.length() > 0) {
            textProgress.setText(str);
        } else {
            textProgress.setText("加载中...");
        }

        mProgressDialog.show();
    }

    // 消失进度框
    public void dismissProgressDialog() {
        // Does nothing if the dialog was never created or is already hidden, so callbacks can call
        // it unconditionally.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    // Activity之间的跳转
    public void activityStart(Class cs, Bundle bundle) {
        // Uses the application context and keeps the intent in a field, so only the latest one is
        // held.
        intent = new Intent(getApplication(), cs);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    // 弹出Toast
    public void makeToast(String mess) {
        // A single custom toast is created on first use and then reused, with only its text
        // replaced on each call.
        if (toast == null) {
            View v = mFlater.inflate(R.layout.layout_toast, null);
            text = (TextView) v.findViewById(R.id.text);
            toast = new Toast(mContext);
            toast.setGravity(
                    Gravity.CENTER,
                    0,
                    getResources().getDimensionPixelOffset(
                            R.dimen.dimen_border_size_large));
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(v);
        }
        text.setText(mess);
        toast.show();
    }

    // 打印正确回调日志
    public void ShowVolleyLog(String TAG, String methodName, Object obj,
                              String msg) {
        // obj must not be null, because its toString is logged.
        Log.i(TAG, methodName + "--<onResponse>--" + "服务器返回的JSon数据："
                + "  message = " + msg);
        Log.i(TAG, methodName + "--<onResponse>--" + "服务器返回的JSon数据："
                + " date = " + obj.toString());
    }

    /**
     * 打印错误回调日志
     */
    public void ShowVolleyErrorLog(String TAG, String methodName, String errmsg) {
        Log.i(TAG, methodName + "-- error = " + errmsg);
    }

    /**
     * 打印请求参数日志
     */
    public void ShowVolleyRequestLog(String TAG, String methodName,
                                     String url, String json) {
        // Logs the method name, then the URL and the parameters on the next line, at info level.
        Log.i(TAG, methodName + "-- request = " + url + "\n" + json);
    }

    /**
     * 打印请求参数日志，secret 中的参数只记为 ***
     */
    public void ShowVolleyRequestLog(String TAG, String methodName, String url,
                                     HashMap<String, String> params, String... secret) {
        // Works on a copy so the caller's map is unchanged. Each secret key is set to "***", and
        // is added even if it was absent. For example, {uid=5, pwd=x} with "pwd" logs {uid=5,
        // pwd=***}.
        HashMap<String, String> logged = new HashMap<>(params);
        for (String key : secret) {
            logged.put(key, "***");
        }
        ShowVolleyRequestLog(TAG, methodName, url, logged.toString());
    }

    // 输入框监听
    public void setWatch(final EditText et) {
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears an error previously set on the field.
                et.setError(null);
            }
        });
    }

}
