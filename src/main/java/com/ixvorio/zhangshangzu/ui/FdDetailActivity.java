/*
 * Read-only profile screen for the user whose uid arrives in the starting intent. init finds the
 * views, disables the gender buttons, requests the profile with that uid and wires the phone text
 * to the dialer. When the server answers with result "1", the response fills nickname, birthday,
 * address, phone, gender and a circular avatar; otherwise its message is toasted.
 */
package com.ixvorio.zhangshangzu.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.PostJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.net.result.Detail;
import com.ixvorio.zhangshangzu.net.result.UserDetail;
import com.ixvorio.zhangshangzu.util.GlideUtil;
import com.ixvorio.zhangshangzu.widget.CircleImageView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class FdDetailActivity extends BaseActivity {
    private static final String TAG = "FdDetailActivity";
    private ImageView mImageBack;
    private CircleImageView mCl;
    private RadioButton mRb1, mRb2;
    private TextView mTvNc, mTvAge, mTvPlace, mTvMo;
    private String uid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fd_detail);
        // The starting intent must carry an extras bundle, since getExtras() returns null when
        // none was put; uid is read here before init sends the request.
        uid = getIntent().getExtras().getString("uid");
        init();
    }

    private void init() {
        mImageBack = (ImageView) findViewById(R.id.image_back);
        mImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvNc = (TextView) findViewById(R.id.et_nicheng);
        mTvAge = (TextView) findViewById(R.id.et_sr);
        mTvPlace = (TextView) findViewById(R.id.et_czd);
        mTvMo = (TextView) findViewById(R.id.et_mo);
        mRb1 = (RadioButton) findViewById(R.id.rb_boy);
        mRb2 = (RadioButton) findViewById(R.id.rb_gril);
        // Both gender buttons are made unfocusable and disabled, so their checked state only
        // reflects the loaded profile and cannot be changed by touch.
        mRb1.setFocusable(false);
        mRb2.setFocusable(false);
        mRb1.setEnabled(false);
        mRb2.setEnabled(false);
        mCl = (CircleImageView) findViewById(R.id.image_user_logo);

        mTvMo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getUser(Constant.user_detail);
        // Tapping the phone text opens the dialer with the number currently shown, prefilled as a
        // tel: URI; before the profile loads, that text is whatever the layout holds.
        mTvMo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mTvMo.getText().toString()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    private void getUser(String url) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The uid taken from the intent, not Constant.mUser, selects whose profile is fetched.
        map.put("uid", uid);
        /** 得到响应的数据结果类型 **/
        Type type = new TypeToken<BaseResult<UserDetail>>() {
        }.getType();
        ShowVolleyRequestLog(TAG, "getUser()", url, map.toString());

        PostJsonRequest<BaseResult<UserDetail>> request = new PostJsonRequest<BaseResult<UserDetail>>(url, type, map, new Response.Listener<BaseResult<UserDetail>>() {
            @Override
            public void onResponse(BaseResult<UserDetail> response) {
                if (response.getResult().equals("1")) {
                    Detail detail = response.getD().getUserDetail();
                    mTvNc.setText(detail.getNikename());
                    mTvAge.setText(detail.getBirthday());
                    mTvPlace.setText(detail.getAddress());
                    mTvMo.setText(detail.getMobile());
                    // Only the exact string "男" checks the first button; a null gender or any
                    // other value, including an empty one, checks the second, so one button is
                    // always checked after a successful load.
                    if (detail.getGender() != null && detail.getGender().equals("男")) {
                        mRb1.setChecked(true);
                    } else {
                        mRb2.setChecked(true);
                    }
                    // GlideUtil loads the image address from the profile into the CircleImageView,
                    // with this activity as context.
                    GlideUtil.getCircleImage(FdDetailActivity.this, detail.getImg(), mCl);
                } else {
                    makeToast(response.getMsg());
                }
                /*取消加载进度框*/
                dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowVolleyErrorLog(TAG, "getUser()", error.toString());
                dismissProgressDialog();
            }
        });
        /* 把请求放入请求队列 */
        VolleyUtil.addRequest(request);
    }
}
