/*
 * Lets the user choose the withdrawal account. The intent's "zfb" and "bank" extras decide which
 * of two rows is shown and clickable. A tap on a row opens TiXianMoneyActivity with "account" set
 * to "alipay" or "bank", then finishes this screen. Both extras must be present, since onCreate
 * calls equals on each.
 */
package com.ixvorio.zhangshangzu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvorio.zhangshangzu.R;

public class TiXianActivity extends BaseActivity implements View.OnClickListener{

    private ImageView mImageBack;
    private RelativeLayout mRlyt;
    private RelativeLayout mRlyt2;
    private String zfb;
    private String bank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ti_xian);
        Bundle bundle=getIntent().getExtras();
        zfb=bundle.getString("zfb");
        bank=bundle.getString("bank");
        mRlyt= (RelativeLayout) findViewById(R.id.rlyt);
        mRlyt2= (RelativeLayout) findViewById(R.id.rlyt2);
        mImageBack= (ImageView) findViewById(R.id.image_back);
        mImageBack.setOnClickListener(this);
        // A row is made visible and given its listener only when its extra is not "0". Otherwise
        // it keeps the layout's visibility and does not respond to taps.
        if(!zfb.equals("0")) {
            mRlyt.setVisibility(View.VISIBLE);
            mRlyt.setOnClickListener(this);
        }
        if(!bank.equals("0")){
            mRlyt2.setVisibility(View.VISIBLE);
            mRlyt2.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The bundle is built for every click but is used only by the two row cases.
        Bundle bundle=new Bundle();
        switch (v.getId()){
            case R.id.rlyt:
                bundle.putString("account","alipay");
                activityStart(TiXianMoneyActivity.class,bundle);
                // Finishing after the start means back from the amount screen skips this chooser.
                finish();
                break;
            case R.id.image_back:
                finish();
                break;
            case R.id.rlyt2:
                bundle.putString("account","bank");
                activityStart(TiXianMoneyActivity.class,bundle);
                finish();
                break;
        }
    }
}
