/*
 * Share sheet that offers four targets and passes each tap to ShareUtil. onCreate calls
 * ShareUtil.initShare(this) before any listener is attached, so every share call comes after that
 * setup. Every click ends the activity with the share_null/share_out transition, whether it lands
 * on a target, the parent layout or the cancel button. A tap outside the targets therefore
 * dismisses the sheet.
 */
package com.ixvorio.zhangshangzu.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.util.ShareUtil;

public class ShareActivity extends Activity implements View.OnClickListener{
    private RelativeLayout mL;
    private TextView mtVPyq;
    private TextView mtVHy;
    private TextView mtVKj;
    private TextView mtVQQ;
    private Button btnCancle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Setup runs before setView attaches the click listeners, so no share method in onClick
        // can be called before it.
        ShareUtil.initShare(this);
        setView();
    }

    private  void setView(){
        mL= (RelativeLayout) findViewById(R.id.parent);
        mtVPyq= (TextView) findViewById(R.id.tv_pyq);
        mtVHy= (TextView) findViewById(R.id.tv_wxhy);
        mtVKj= (TextView) findViewById(R.id.tv_qqkj);
        mtVQQ= (TextView) findViewById(R.id.tv_qqpyq);
        btnCancle= (Button) findViewById(R.id.item_popupwindows_cancel);
        mtVPyq.setOnClickListener(this);
        mtVHy.setOnClickListener(this);
        mtVKj.setOnClickListener(this);
        mtVQQ.setOnClickListener(this);
        mL.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_pyq:
                // Both WeChat rows call the same method and differ only in the int argument: 0
                // here and 1 for tv_wxhy.
                ShareUtil.shareWebToWeChat(0);
                break;
            case R.id.tv_wxhy:{
                ShareUtil.shareWebToWeChat(1);
            }
            break;
            case R.id.tv_qqkj:
                ShareUtil.shareToQzone();
                break;
            case R.id.tv_qqpyq:
                ShareUtil.shareToQQ();
                break;
        }
        // Reached after every click. The parent and cancel views match no case, so for them this
        // only closes the sheet.
        finish();
        overridePendingTransition(R.anim.share_null, R.anim.share_out);
    }

    @Override
    public void onBackPressed() {
        // Back uses the same exit animation as onClick instead of the default transition.
        finish();
        overridePendingTransition(R.anim.share_null, R.anim.share_out);
    }
}
