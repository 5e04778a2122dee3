/*
 * Collects a repair request (details, name, email and mobile) and posts it to the server for the
 * logged-in user. A tap on the submit view first requires a login. It then reads the four fields
 * into member strings, validates them with submint, checks connectivity and sends the request with
 * weiXiu. A progress dialog is shown before sending and dismissed in both the success and error
 * callbacks.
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

/**
 * 提交维修信息
 */

public class WeiXiuActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mImageBack;
    private EditText mEtName,mEtYj,mEtYx,mEtSj;

    /**
     * Snapshots of the four inputs, filled in onClick just before submint and weiXiu read them;
     * both methods depend on that order.
     */
    private String name,yj,phone,email;

    private TextView mTvTj;
    private String TAG ="WeiXiuActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixiu);
        initView();
    }

    private void initView() {
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtYj = (EditText) findViewById(R.id.et_pl);
        mEtYx = (EditText) findViewById(R.id.et_yx);
        mEtSj = (EditText) findViewById(R.id.et_sj);
        mTvTj = (TextView) findViewById(R.id.tv_zc);
        mImageBack = (ImageView) findViewById(R.id.image_back);

        mImageBack.setOnClickListener(this);
        mTvTj.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.tv_zc:
                // Without a login the user goes to LoginActivity instead, because weiXiu reads the
                // uid from Constant.mUser.
                if (Constant.isLogin) {
                    yj = mEtYj.getText().toString();
                    name = mEtName.getText().toString();
                    email = mEtYx.getText().toString();
                    phone = mEtSj.getText().toString();
                    if (submint()) {
                        if (validateInternet()) {
                            showProgressDialog("上传中...");
                            weiXiu(Constant.weixiu);
                        }
                    }
                } else {
                    activityStart(LoginActivity.class, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every field is checked rather than stopping at the first failure, so all empty fields show
     * their error at once; any single empty field makes the result false.
     */
    private boolean submint() {
        boolean isOk = true;
        if (yj.length() == 0) {
            mEtYj.setError("维修信息不能为空！");
            isOk = false;
            setWatch(mEtYj);
        }
        if (name.length() == 0) {
            mEtName.setError("名字不能为空！");
            isOk = false;
            setWatch(mEtName);
        }
        if (phone.length() == 0) {
            mEtSj.setError("手机号不能为空！");
            isOk = false;
            setWatch(mEtSj);
        }
        if (email.length() == 0) {
            mEtYx.setError("邮箱不能为空！");
            isOk = false;
            setWatch(mEtYx);
        }
        return isOk;
    }
    /**
     * Sends the form through PostJsonRequest and VolleyUtil with the keys realname, email, mobile,
     * contents and uid, and parses the reply as a BaseResult.
     */
    private void weiXiu(String url){
        HashMap<String, String> map = new HashMap<>();
        map.put("realname",name);
        map.put("email",email);
        map.put("mobile",phone);
        map.put("contents",yj);
        map.put("uid",Constant.mUser.getUid());
        Type responseType = new TypeToken<BaseResult>() {
        }.getType();
        ShowVolleyRequestLog(TAG,"weiXiu()",url,map.toString());
        PostJsonRequest<BaseResult> request = new PostJsonRequest<>(url, responseType, map, new Response.Listener<BaseResult>() {
            @Override
            public void onResponse(BaseResult response) {
                // A result of "1" counts as success and closes the screen. In every case the
                // dialog is dismissed and the server message is toasted, so a failure leaves the
                // form filled for another try.
                if (response.getResult().equals("1")) {
                    finish();
                }
                dismissProgressDialog();
                makeToast(response.getMsg());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a transport error the code only logs and dismisses the dialog; no message is
                // shown and the screen stays open.
                ShowVolleyErrorLog(TAG,"weiXiu()",error.toString());
                dismissProgressDialog();
            }
        });
        VolleyUtil.addRequest(request);
    }

}
