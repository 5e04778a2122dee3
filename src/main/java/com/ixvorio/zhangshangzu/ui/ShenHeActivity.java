/*
 * Shows the static screen for a real-name verification that is under review, with a back button
 * that closes it.
 */
package com.ixvorio.zhangshangzu.ui;

import android.os.Bundle;
import android.view.View;

import com.ixvorio.zhangshangzu.R;

/**
 * 实名认证审核中
 */
public class ShenHeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shen_he);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
