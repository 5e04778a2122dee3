/*
 * Settings screen that shows the app's current cache size in a text label and clears the cache
 * when the label is tapped. onCreate inflates the layout, then initView binds the views and writes
 * the first size, then setView attaches the listeners. setView must follow initView because it
 * uses the fields that initView fills. A tap on the label clears disk caches through DataCleanUtil
 * and Glide's in-memory cache, then reads the size again so the label shows the result.
 */
package com.ixvorio.zhangshangzu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.util.DataCleanUtil;

import java.io.File;

public class SetingActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    private CheckBox mCbMessage;
    private CheckBox mCb2G;
    //    清除缓存
    private TextView mTvQc;
    private ImageView mImageback;
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seting);
        initView();
        setView();
    }
    private void initView(){
        mCbMessage= (CheckBox) findViewById(R.id.cb_js);
        mCb2G= (CheckBox) findViewById(R.id.cb_2g);
        mTvQc= (TextView) findViewById(R.id.tv_qc);
        mImageback= (ImageView) findViewById(R.id.image_back);
        try {
            // DataCleanUtil formats the size. If computing it throws, the label keeps its layout
            // text and only the stack trace is printed.
            mTvQc.setText("清除缓存("+DataCleanUtil.getTotalCacheSize(getApplicationContext())+")");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private void setView(){
        mTvQc.setOnClickListener(this);
        mImageback.setOnClickListener(this);
        mCbMessage.setOnCheckedChangeListener(this);
        mCb2G.setOnCheckedChangeListener(this);
    }
    @Override
    public void onClick(View v) {
     switch (v.getId()){
         case R.id.image_back:
             finish();
             break;
         case R.id.tv_qc:
             // Disk caches are cleared first and Glide's memory cache second. The size is read
             // again only afterwards, so the label shows the total after clearing. Glide's
             // clearMemory must run on the main thread, and onClick does.
             DataCleanUtil.clearAllCache(getApplicationContext());
             Glide.get(this).clearMemory();
             try {
                 mTvQc.setText("清除缓存("+DataCleanUtil.getTotalCacheSize(getApplicationContext())+")");

             } catch (Exception e) {
                 e.printStackTrace();
             }
             break;
     }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
     switch (buttonView.getId()){

     }
    }
}
