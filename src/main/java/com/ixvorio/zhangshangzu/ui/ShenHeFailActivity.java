/*
 * Screen that shows the reason stored as the current user's id card reason, with buttons to go
 * back or to resubmit. initView reads Constant.mUser, so that user must be set before this
 * activity starts. Tapping tv_ty opens CheckCardActivity and finishes this one, so pressing back
 * from there does not return here.
 */
package com.ixvorio.zhangshangzu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.model.Constant;

public class ShenHeFailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mImageBack;
    private TextView mTvFauil;
    private TextView mTvSh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shen_he_fail);
        initView();
        setView();
    }

    private void initView() {
        mImageBack = (ImageView) findViewById(R.id.image_back);
        mTvFauil = (TextView) findViewById(R.id.tv_cause);
        mTvSh = (TextView) findViewById(R.id.tv_ty);
        mTvFauil.setText(Constant.mUser.getIdcard_reason());
    }

    private void setView() {
        mImageBack.setOnClickListener(this);
        mTvSh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.tv_ty:
                // A null bundle is passed, so no extras go to CheckCardActivity.
                activityStart(CheckCardActivity.class, null);
                finish();
                break;
        }
    }
}
