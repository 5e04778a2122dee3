/*
 * Splash screen that restores the saved city, takes one location fix and, when a username and
 * password are stored, logs in automatically before moving on to MainActivity. onResume starts the
 * login and posts message 0 after four seconds, and the login callbacks post message 1. The
 * handler leaves once the timer has fired and, where needed, the login has answered; isOk and
 * isAnswered track these two events. onPause drops pending messages, so each resume restarts the
 * countdown.
 */
package com.ixvorio.zhangshangzu.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.PostJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.net.result.Login;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class WelcomActivity extends BaseActivity {
    private boolean first = true;
    private String username = "";
    private String password = "";
    /**
     * Message 0 is the four-second timer and message 1 is the login answer. On a first launch, or
     * with no network, the timer moves on at once. Otherwise the timer moves on after a successful
     * login, when no password is saved, or when the login has already answered. A login still
     * pending waits for message 1, which then moves on because isOk was set.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = new Bundle();
            data.putInt("flag", 0);
            if (msg.what == 0) {
                if (first) {
                    activityStart(MainActivity.class, null);
                    finish();
                } else {
                    if (validateInternet()) {
                        isOk = true;
                        if ((password.length() > 0) && (Constant.isLogin)) {
                            activityStart(MainActivity.class, null);
                            finish();
                            // Drops a queued login answer so that the message 1 branch cannot
                            // start MainActivity a second time.
                            mHandler.removeMessages(1);
                        } else if ((password.length() == 0) || isAnswered) {
                            activityStart(MainActivity.class, null);
                            finish();
                        }
                    } else {
                        activityStart(MainActivity.class, null);
                        finish();
                    }
                }
            } else if (msg.what == 1) {
                isAnswered = true;
                if (isOk) {
                    activityStart(MainActivity.class, null);
                    finish();
                }
            }
        }
    };
    private String TAG = "WelcomeActivity";
    /**
     * Set when the timer fires with a network available, so that a later login answer knows it may
     * leave at once.
     */
    private boolean isOk = false;
    // 自动登录已有回应（成功、失败或出错）
    private boolean isAnswered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册微信分享
        initWXAPI(WelcomActivity.this);
        setContentView(R.layout.activity_welcom);
    }

    @Override
    protected void onDestroy() {
        if (mLocClient.isStarted()) {
            mLocClient.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        doLocation(mLister);
        // With no saved "first" value this reads true, and the timer then skips waiting for the
        // auto-login.
        first = mSp.getBoolean("first", true);
        username = mSp.getString("username", "");
        password = mSp.getString("password", "");
        Constant.CITY = mSp.getString("city", "杭州");
        Constant.CITYID = mSp.getString("cityid", "3301");
        // Auto-login runs only when both a username and a password are stored.
        if ((username.length() > 0) && (password.length() > 0)) {
            doLogin(Constant.login);
        }
        mHandler.sendEmptyMessageDelayed(0, 4000);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume 重新登录并重新计时
        mHandler.removeCallbacksAndMessages(null);
        // Resets isOk so that a login answer arriving before the next timer does not leave early.
        isOk = false;
    }

    BDLocationListener mLister = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Coordinates are stored as strings only when the fix carries a city. The client is
            // stopped after the first callback either way, so only one fix is taken.
            if ((bdLocation != null) && (bdLocation.getCity() != null)) {
                Constant.LO = (bdLocation.getLongitude() + "");
                Constant.LA = (bdLocation.getLatitude() + "");
            }
            mLocClient.stop();
        }
    };

    private void doLogin(String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        Type responseType = new TypeToken<BaseResult<Login>>() {
        }.getType();
        ShowVolleyRequestLog(TAG, "doLogin()", url, params, "password");
        PostJsonRequest<BaseResult<Login>> request = new PostJsonRequest<>(url, responseType, params,
                new Response.Listener<BaseResult<Login>>() {
                    @Override
                    public void onResponse(BaseResult<Login> response) {
                        // Success stores the user in Constant and marks the app as logged in; any
                        // other result shows the server message. This path and the error path both
                        // post message 1, so the handler learns that the login has answered.
                        if (response.getResult().equals("1")) {
                            dismissProgressDialog();
                            Constant.isLogin = true;
                            Constant.mUser = response.getD().getLogin();
                        } else {
                            makeToast(response.getMsg());
                        }
                        mHandler.sendEmptyMessage(1);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowVolleyErrorLog(TAG, "doLogin()", error.toString());
                mHandler.sendEmptyMessage(1);
            }
        });
        VolleyUtil.addRequest(request);
    }
}
