/*
 * Static help screen that inflates activity_help and wires the back image to finish(), which
 * closes the activity.
 */
package com.ixvorio.zhangshangzu.ui;

import android.os.Bundle;
import android.view.View;

import com.ixvorio.zhangshangzu.R;

/**
 * 帮助
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
