/*
 * Feedback form whose submit button first requires a logged-in user, and otherwise opens the login
 * screen. It then reads the three fields, checks that the opinion and email are not empty, checks
 * connectivity, shows a progress dialog and posts the text with the user's uid. The fields yj,
 * email and phone are filled in onClick and read by submint and feedback, so both must run after
 * those assignments.
 */
package com.ixvorio.zhangshangzu.ui;

import android.os.Bundle;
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

public class FanKuiActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtYj;

    private EditText mEtYx;

    private EditText mEtSj;

    private TextView mTvTj;

    private ImageView mImageBack;
    /**
     * Snapshot of the three inputs taken on each submit tap; nothing checks the phone value, so it
     * may be empty.
     */
    private String yj, email, phone;
    private String TAG = "FanKuiActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_kui);
        initView();

    }

    private void initView() {
        mEtYj = (EditText) findViewById(R.id.et_pl);
        mEtYx = (EditText) findViewById(R.id.et_yx);
        mEtSj = (EditText) findViewById(R.id.et_sj);
        mTvTj = (TextView) findViewById(R.id.tv_zc);
        mImageBack = (ImageView) findViewById(R.id.image_back);
        mImageBack.setOnClickListener(this);
        mTvTj.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.tv_zc:
                if (Constant.isLogin) {
                    yj = mEtYj.getText().toString();
                    email = mEtYx.getText().toString();
                    phone = mEtSj.getText().toString();
                    // submint runs first, and through the short-circuit the connectivity check
                    // only happens when both required fields are filled.
                    if (submint() && validateInternet()) {
                        showProgressDialog("上传中...");
                        feedback(Constant.feedback);
                    }
                } else {
                    activityStart(LoginActivity.class, null);
                }
                break;
        }
    }

    private boolean submint() {
        // Both checks run without an early return, so an empty opinion and an empty email are both
        // marked in one pass.
        boolean isOk = true;
        if (yj.length() == 0) {
            mEtYj.setError("意见不能为空！");
            isOk = false;
            setWatch(mEtYj);
        }
        if (email.length() == 0) {
            mEtYx.setError("邮箱不能为空！");
            isOk = false;
            setWatch(mEtYx);
        }
        return isOk;
    }

    /**
     * 反馈
     */
    private void feedback(String url) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("contents", yj);
        map.put("email", email);
        map.put("mobile", phone);
        // Constant.mUser is read here, and this only runs behind the isLogin check in onClick.
        map.put("uid", Constant.mUser.getUid());
        /**得到响应的数据结果类型**/
        Type type = new TypeToken<BaseResult>() {
        }.getType();

        ShowVolleyRequestLog(TAG, "feedback()", url, map.toString());

        PostJsonRequest<BaseResult> request = new PostJsonRequest<BaseResult>(url, type, map, new Response.Listener<BaseResult>() {
            @Override
            public void onResponse(BaseResult response) {
                // Result "1" closes the screen; in every case the dialog is dismissed and the
                // server message is toasted, so a rejected submission keeps the form open with its
                // text.
                if (response.getResult().equals("1")) {
                    finish();
                }
                /*取消加载进度框*/
                dismissProgressDialog();
                makeToast(response.getMsg());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or parse error the dialog is dismissed and the error only logged,
                // so the user sees no message and can tap submit again.
                ShowVolleyErrorLog(TAG, "feedback()", error.toString());
                dismissProgressDialog();
            }
        });
        /* 把请求放入请求队列 */
        VolleyUtil.addRequest(request);
    }
}
