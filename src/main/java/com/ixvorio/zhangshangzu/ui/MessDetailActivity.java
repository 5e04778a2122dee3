/*
 * Shows one message's title, time and content. onCreate reads the message id from the intent extra
 * "id" and calls getDetail, which posts the logged-in user's uid and that id. The response is
 * parsed as BaseResult<Mess>, and on a result of "1" it fills the three text views; otherwise it
 * shows the server message. If validateInternet returns false, no request is sent and the views
 * stay empty.
 */
package com.ixvorio.zhangshangzu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.PostJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.net.result.Mess;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 消息详情，打开即为已读
 */
public class MessDetailActivity extends BaseActivity {
    private TextView mTvTitle;
    private TextView mTvTime;
    private TextView mTvContent;
    private String TAG = "MessDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mess_detail);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The progress dialog is shown only when a request will actually be sent, and both
        // callbacks dismiss it.
        if (validateInternet()) {
            showProgressDialog("");
            // Expects the launching intent to carry extras containing the "id" string.
            getDetail(Constant.user_msg_detail, getIntent().getExtras().getString("id"));
        }
    }

    private void getDetail(String url, String id) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Reads the uid from Constant.mUser, which a successful login sets, so this screen expects
        // a logged-in user.
        map.put("uid", Constant.mUser.getUid());
        map.put("id", id);
        Type type = new TypeToken<BaseResult<Mess>>() {
        }.getType();
        ShowVolleyRequestLog(TAG, "getDetail()", url, map.toString());
        PostJsonRequest<BaseResult<Mess>> request = new PostJsonRequest<BaseResult<Mess>>(url, type, map,
                new Response.Listener<BaseResult<Mess>>() {
                    @Override
                    public void onResponse(BaseResult<Mess> result) {
                        dismissProgressDialog();
                        // Only a result of "1" fills the views; any other result leaves them empty
                        // and shows the server message instead.
                        if (result.getResult().equals("1")) {
                            mTvTitle.setText(result.getD().getTitle());
                            mTvTime.setText(result.getD().getRegdate());
                            mTvContent.setText(result.getD().getContents());
                        } else {
                            makeToast(result.getMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                ShowVolleyErrorLog(TAG, "getDetail()", error.toString());
            }
        });
        VolleyUtil.addRequest(request);
    }
}
