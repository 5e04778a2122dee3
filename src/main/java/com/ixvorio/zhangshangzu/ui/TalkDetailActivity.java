/*
 * Shows one news item's title, time and content. Unlike the message detail screen, it sends a GET
 * request with the id as a query parameter and no user id, so it does not need Constant.mUser. The
 * id comes from the intent extra "id". A result of "1" fills the three views; otherwise the server
 * message is shown.
 */
package com.ixvorio.zhangshangzu.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.GetJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.net.result.News;

import java.lang.reflect.Type;

/**
 * 资讯详情
 */
public class TalkDetailActivity extends BaseActivity {
    private TextView mTvTitle;
    private TextView mTvTime;
    private TextView mTvContent;
    private String TAG = "TalkDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_detail);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (validateInternet()) {
            showProgressDialog("");
            // Expects the launching intent to carry extras containing the "id" string.
            getDetail(Constant.newsdetail, getIntent().getExtras().getString("id"));
        }
    }

    private void getDetail(String url, String id) {
        // Uri.Builder encodes the id and adds it to whatever query string the base URL already
        // has.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("id", id);
        Type type = new TypeToken<BaseResult<News>>() {
        }.getType();
        ShowVolleyRequestLog(TAG, "getDetail()", builder.toString(), "");
        // GET request with an empty body string; all parameters travel in the URL built above.
        GetJsonRequest<BaseResult<News>> request = new GetJsonRequest<BaseResult<News>>(Method.GET,
                builder.toString(), type, "", new Response.Listener<BaseResult<News>>() {
            @Override
            public void onResponse(BaseResult<News> result) {
                dismissProgressDialog();
                // Only a result of "1" fills the views; the progress dialog is dismissed on every
                // path.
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
