/*
 * Binds a mobile number to the logged-in account using a verification code. The fetch button
 * validates the number, starts a 60-step countdown on the handler and requests a code with
 * doGetYzm. The finish button is enabled only once four or more code characters are typed; it
 * validates both fields and submits them with doWc. On success the number is returned to the
 * caller and saved to the current user and to preferences. The countdown state lives in count and
 * the handler, and onDestroy clears the handler.
 */
package com.ixvorio.zhangshangzu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.PostJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 验证码
 */

public class YanZhenActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack; //返回键
    private EditText mEtItem, //账号
            mEtYZm; //验证码
    private TextView mTvItem,
            mTvYzm,//获取验证码
            mTvWc;
    private TextView mTvTitle;
    private String account = "", yzm = "";
    /**
     * Countdown seconds for the fetch button. Each message 1 decrements it, and it goes back to 60
     * whenever the countdown ends or is reset.
     */
    private int count = 60;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yan_zhen);
        initView();
        setView();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvItem = (TextView) findViewById(R.id.tv1);
        mTvYzm = (TextView) findViewById(R.id.tv_hq);
        mTvWc = (TextView) findViewById(R.id.tv_dl);
        mEtItem = (EditText) findViewById(R.id.et_phone);
        mEtYZm = (EditText) findViewById(R.id.et_yzm);
        mBack = (ImageView) findViewById(R.id.image_back);
    }

    private void setView() {
        mBack.setOnClickListener(this);
        mTvYzm.setOnClickListener(this);
        mTvWc.setOnClickListener(this);
        // Besides the shared watcher, this listener clears the code error on each edit and toggles
        // the finish button. At four or more characters the button is enabled with bg_rounded;
        // below four it is disabled with rounded_rectangle4.
        setWatch(mEtYZm);
        mEtYZm.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                mEtYZm.setError(null);
                if (arg0.toString().length() >= 4) {
                    mTvWc.setEnabled(true);
                    mTvWc.setBackgroundResource(R.drawable.bg_rounded);
                } else {
                    mTvWc.setEnabled(false);
                    mTvWc.setBackgroundResource(R.drawable.rounded_rectangle4);
                }


            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back: //返回键
                finish();
                break;
            case R.id.tv_dl: //完成
                account = mEtItem.getText().toString();
                yzm = mEtYZm.getText().toString();
                // Validates both the number and the code. doWc sends the uid from Constant.mUser,
                // so a logged-in user is required.
                if (submit2(true)) {
                    doWc(Constant.bindmobile);
                }
                break;
            case R.id.tv_hq: //获取验证码
                account = mEtItem.getText().toString();
                if (submit2(false)) {
                    // Message 1 is handled at once, so the button reads 59 seconds immediately and
                    // stays disabled until the count reaches zero.
                    handler.sendEmptyMessage(1);
                    mTvYzm.setEnabled(false);
                    doGetYzm(Constant.sendmcode);
                }
                break;
        }
    }

    /**
     * Every check runs, so the last failing check decides the message. An empty number also fails
     * the pattern "1" followed by ten digits, which must match the whole string, so the format
     * message replaces the empty one. An empty code likewise ends with the format message from the
     * length check.
     */
    private boolean submit2(boolean checkCode) {
        boolean isOk = true;
        if (account.length() == 0) {
            mEtItem.setError("不允许空！");
            isOk = false;
        }
        if (!account.matches("1[0-9]{10}")) {
            isOk = false;
            mEtItem.setError("手机号格式不对!");
        }
        if (checkCode) {
            if (yzm.length() == 0) {
                isOk = false;
                mEtYZm.setError("不允许空！");
            }
            if (yzm.length() < 4) {
                isOk = false;
                mEtYZm.setError("验证码格式不对！");
            }
        }
        return isOk;
    }

    /**
     * Message 1 is one countdown tick: a single-digit count gets a leading space, and the next
     * tick is scheduled one second later until the count reaches zero, when the button is
     * restored. Any other message, such as the 2 sent after a refused code request, restores the
     * button at once. For example, starting at 60 the first tick shows 59; after 59 ticks about a
     * second apart, count is 0 and the label returns.
     */
    Handler handler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 1) {
                count--;
                if (count > 0) {
                    if (count < 10) {
                        mTvYzm.setText(" " + count + "秒后获取");
                    } else {
                        mTvYzm.setText(count + "秒后获取");
                    }
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    mTvYzm.setText("获取验证码");
                    mTvYzm.setEnabled(true);
                    count = 60;
                }

            } else {
                mTvYzm.setText("获取验证码");
                mTvYzm.setEnabled(true);
                count = 60;
            }

        }

        ;
    };
    private String TAG = "YanZhenActivity";

    @Override
    protected void onDestroy() {
        // Removes pending ticks so that the countdown does not touch views after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void doGetYzm(String url) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mobile", account);
        map.put("key", "bind");
        Type responseType = new TypeToken<BaseResult>() {
        }.getType();
        ShowVolleyRequestLog(TAG, "doGetYzm()", url, map.toString());
        PostJsonRequest<BaseResult> request = new PostJsonRequest<>(url, responseType, map, new Response.Listener<BaseResult>() {
            @Override
            public void onResponse(BaseResult response) {
                // A result other than "1" cancels the pending tick and sends message 2, which
                // re-enables the button at once. On a network error only the dialog is dismissed,
                // and the countdown keeps running.
                if (!response.getResult().equals("1")) {
                    handler.removeMessages(1);
                    handler.sendEmptyMessage(2);
                }
                makeToast(response.getMsg());
                dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowVolleyErrorLog(TAG, "doGetYzm()", error.toString());
                dismissProgressDialog();
            }
        });
        VolleyUtil.addRequest(request);
    }

    private void doWc(String url) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", Constant.mUser.getUid());
        map.put("mobile", account);
        map.put("mcode", yzm);
        Type responseType = new TypeToken<BaseResult>() {
        }.getType();
        ShowVolleyRequestLog(TAG, "doWc()", url, map.toString());
        PostJsonRequest<BaseResult> request = new PostJsonRequest<>(url, responseType, map, new Response.Listener<BaseResult>() {
            @Override
            public void onResponse(BaseResult response) {
                // On success the number goes back to the caller under "number" and the in-memory
                // user gets the new mobile. The number is also committed under the "username"
                // preference key, the key name WelcomActivity reads for auto-login. finish only
                // schedules the close, so the steps after it still run.
                if (response.getResult().equals("1")) {
                    makeToast(response.getMsg());
                    Intent intent = new Intent();
                    intent.putExtra("number", account);
                    setResult(RESULT_OK, intent);
                    finish();
                    Constant.mUser.setMobile(account);
                    mEditor.putString("username", account);
                    mEditor.commit();
                } else {
                    makeToast(response.getMsg());
                }
                dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowVolleyErrorLog(TAG, "doWc()", error.toString());
                dismissProgressDialog();
            }
        });
        VolleyUtil.addRequest(request);
    }
}
