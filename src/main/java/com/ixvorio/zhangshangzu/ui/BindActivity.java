/*
 * Shows the Alipay and bank-card binding entries for the current user and opens the matching
 * binding screen when a row is tapped. onResume reads Constant.mUser every time the screen comes
 * to the front, so an account bound elsewhere is shown masked and its bind prompt is hidden.
 */
package com.ixvorio.zhangshangzu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.util.StringUtil;

/**
 * 绑定支付宝
 */
public class BindActivity extends BaseActivity implements View.OnClickListener{

    private ImageView mImageBack;
    private RelativeLayout mRl, mRl2;
    private TextView mTvBd1, mTvZfb, mTvBd2, mTvBank;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);

        initView();
    }

    private void initView(){
        mImageBack = (ImageView)findViewById(R.id.image_back);
        mRl = (RelativeLayout)findViewById(R.id.rlyt1);
        mRl2 = (RelativeLayout)findViewById(R.id.rlyt2);

        mTvBd1 = (TextView)findViewById(R.id.tv_swbd);
        mTvZfb = (TextView)findViewById(R.id.tv_ljbd);
        mTvBd2 = (TextView)findViewById(R.id.tv_bank_swbd);
        mTvBank = (TextView)findViewById(R.id.tv_bank_ljbd);
        mRl.setOnClickListener(this);
        mRl2.setOnClickListener(this);
        mImageBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // "0" means not bound. Any other value is passed through a masking helper before display,
        // and its bind prompt is hidden.
        if(!Constant.mUser.getAlipay().equals("0")){
            mTvZfb.setText(StringUtil.hiddenPhoneNum(Constant.mUser.getAlipay()));
            mTvBd1.setVisibility(View.GONE);
        }
        if(!Constant.mUser.getBank().equals("0")){
            mTvBank.setText(StringUtil.hiddenSevralNum(Constant.mUser.getBank()));
            mTvBd2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlyt1:
                activityStart(ZfbBdActivity.class, null);
                break;
            case R.id.rlyt2:
                activityStart(BankBindActivity.class, null);
                break;
        }
        // finish runs after every click, whether on the back image or on either row, so this
        // screen closes once a binding screen opens.
        finish();
    }
}
