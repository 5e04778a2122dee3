/*
 * Full-screen sample image that closes when the image view is tapped, using the same
 * share_null/share_out exit animation as the share sheet.
 */
package com.ixvorio.zhangshangzu.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ixvorio.zhangshangzu.R;

public class ShiLiTuActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shi_li_tu);
        findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.share_null, R.anim.share_out);
            }
        });
    }
}
