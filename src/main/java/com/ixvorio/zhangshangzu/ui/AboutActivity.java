/*
 * Shows the about screen with the app's version name, and closes when the back image is tapped.
 */
package com.ixvorio.zhangshangzu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.util.UpdateManage;

public class AboutActivity extends BaseActivity {

    private TextView mTvBb;
    private ImageView mImageBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        mTvBb = (TextView) findViewById(R.id.tv_bb);
        // The text is "v" plus the version name, so a version name of 1.2 shows as v1.2.
        mTvBb.setText("v" + UpdateManage.getVersionName(this));
        mImageBack = (ImageView) findViewById(R.id.image_back);
        mImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
