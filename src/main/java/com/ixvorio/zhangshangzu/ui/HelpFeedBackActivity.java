/*
 * A menu screen for help and feedback. Three rows open the help, feedback and about screens
 * through activityStart with no extras, and the back image closes the screen. intView binds the
 * views and must run before setView attaches this activity as their click listener.
 */
package com.ixvorio.zhangshangzu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvorio.zhangshangzu.R;

public class HelpFeedBackActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout mRl;
    private RelativeLayout mRl2;
    private RelativeLayout mRl3;
    private ImageView mImageBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_feedback);
        intView();
        setView();
    }

    private void intView() {
        mRl = (RelativeLayout) findViewById(R.id.rl1);
        mRl2 = (RelativeLayout) findViewById(R.id.rl2);
        mRl3 = (RelativeLayout) findViewById(R.id.rl3);
        mImageBack = (ImageView) findViewById(R.id.image_back);
    }

    private void setView() {
        mRl.setOnClickListener(this);
        mRl2.setOnClickListener(this);
        mRl3.setOnClickListener(this);
        mImageBack.setOnClickListener(this);
    }

    /**
     * Each row's view id maps to one target screen. Only the back image finishes this screen; the
     * rows start other screens without finishing it here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.rl1:
                activityStart(HelpActivity.class, null);
                break;
            case R.id.rl2:
                activityStart(FanKuiActivity.class, null);
                break;
            case R.id.rl3:
                activityStart(AboutActivity.class, null);
                break;
            default:
                break;
        }
    }
}
