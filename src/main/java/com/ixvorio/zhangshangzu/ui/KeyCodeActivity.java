/*
 * Shows one Key passed in the starting intent. onCreate reads it from the extras under "key",
 * initView finds the back image and three text views, and setView fills them. The Key must be in
 * the extras before launch, because getExtras() and key are both used without a null check.
 */
package com.ixvorio.zhangshangzu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.net.result.Key;

/**
 * 房间钥匙：楼栋、楼层、房号，入住时间段，手机号
 */
public class KeyCodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mImageBack;
    private TextView mTvRoom;
    private TextView mTvDate;
    private TextView mTvMobile;
    private Key key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_code);
        key = (Key) getIntent().getExtras().getSerializable("key");
        initView();
    }

    private void initView() {
        mImageBack = (ImageView) findViewById(R.id.image_back);
        mTvRoom = (TextView) findViewById(R.id.tv_room);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mTvMobile = (TextView) findViewById(R.id.tv_mobile);
        mImageBack.setOnClickListener(this);
        setView();
    }

    private void setView() {
        // Joins the three numbers with fixed suffixes: build 3, floor 12 and room 1203 give
        // 3栋12层1203室. A null field prints as the text null.
        mTvRoom.setText(key.getBuild_number() + "栋" + key.getFloor_number() + "层" + key.getRoom_number() + "室");
        // Dates are shown exactly as stored, joined by 至, with no parsing or formatting.
        mTvDate.setText(key.getSdate() + " 至 " + key.getEdate());
        mTvMobile.setText(key.getMobile());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
        }
    }
}
