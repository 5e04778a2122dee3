/*
 * Lets the user type a value into et_dlm and post it with their uid, as "alipay", to
 * Constant.useralipay. A tap on tv_dl reads the field and rejects empty input with a field error;
 * otherwise it calls PostZfb. On result "1" the reply shows the server message, finishes and
 * stores the value on Constant.mUser. On any other result it only shows the message.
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

public class ZfbBdActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mImageBack;

    private TextView mTvBd;
    private EditText mEtZfb;
    private String zfb;
    private String TAG = "ZfbBdActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zfb_bd);
        initView();
    }

    private void initView() {
        mEtZfb = (EditText) findViewById(R.id.et_dlm);
        mTvBd = (TextView) findViewById(R.id.tv_dl);
        mImageBack = (ImageView) findViewById(R.id.image_back);
        setWatch(mEtZfb);
        mImageBack.setOnClickListener(this);
        mTvBd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
            case R.id.tv_dl:
                // Kept in the zfb field because the response callback later reads it to update
                // Constant.mUser.
                zfb = mEtZfb.getText().toString();
                // Only the length is checked, so whitespace-only input is still sent.
                if(zfb.length() > 0){
                    PostZfb(Constant.useralipay);
                }else {
                    mEtZfb.setError("不允许空！");
                }
                break;
            default:
                break;
        }
    }
    private void PostZfb(String url) {
        final HashMap<String,String> map = new HashMap<>();
        map.put("uid", Constant.mUser.getUid());
        map.put("alipay",zfb);
        Type type = new TypeToken<BaseResult>() {}.getType();
        ShowVolleyRequestLog(TAG, "PostZfb()", url, map.toString());
        PostJsonRequest<BaseResult> request = new PostJsonRequest<BaseResult>(url, type, map, new Response.Listener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                if(result.getResult().equals("1")){
                    makeToast(result.getMsg());
                    finish();
                    // The local user copy changes only after the server accepts; calling finish()
                    // above does not stop the rest of this callback from running.
                    Constant.mUser.setAlipay(zfb);
                }else{
                    makeToast(result.getMsg());
                }
                dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowVolleyErrorLog(TAG, "PostZfb", error.toString());
                dismissProgressDialog();
            }
        });
        VolleyUtil.addRequest(request);
    }
}
