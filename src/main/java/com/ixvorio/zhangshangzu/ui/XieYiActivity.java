/*
 * Shows the user agreement from a bundled HTML asset in a WebView. The back icon closes the
 * screen, while tongyi closes it with RESULT_OK and an extra "flag" of 1 for the caller.
 */
package com.ixvorio.zhangshangzu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ixvorio.zhangshangzu.R;

/**
 * 用户协议
 */

public class XieYiActivity extends AppCompatActivity {

    private ImageView mImageBack;
    private WebView mWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xie_yi);
        init();
    }

    private void init() {
        mImageBack = (ImageView) findViewById(R.id.image_back);
        mWeb = (WebView) findViewById(R.id.web);
        mImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mWeb.loadUrl("file:///android_asset/html/zsz_xy.htm");
    }

    /**
     * Takes a View so it can act as a click handler. Only this path sets RESULT_OK; the back icon
     * finishes without setting a result.
     */
    public void tongyi(View view){
        Intent intent =  new Intent();
        intent.putExtra("flag",1);
        setResult(RESULT_OK,intent);
        finish();
    }
}
