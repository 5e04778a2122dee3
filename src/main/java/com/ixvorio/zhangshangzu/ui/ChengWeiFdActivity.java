/*
 * Screen with a back button and an apply button. The apply button opens one of four screens,
 * chosen by the idcard_chk value of Constant.mUser.
 */
package com.ixvorio.zhangshangzu.ui;

import android.os.Bundle;
import android.view.View;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.model.Constant;

/**
 * 成为房东：先通过实名认证
 */
public class ChengWeiFdActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cheng_wei_fd);
        findViewById(R.id.image_back).setOnClickListener(this);
        findViewById(R.id.tv_sq).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.tv_sq:
                // 与编辑资料里的实名认证一样按审核状态跳转
                switch (Constant.mUser.getIdcard_chk()) {
                    // The cases "", "0", "1" and "-1" open CheckCardActivity, ShenHeActivity,
                    // FaBuHouseActivity and ShenHeFailActivity; any other value matches no case,
                    // so the tap does nothing. A string switch on null throws
                    // NullPointerException, so Constant.mUser and its idcard_chk must be set
                    // beforehand.
                    case "":
                        activityStart(CheckCardActivity.class, null);
                        break;
                    case "0":
                        activityStart(ShenHeActivity.class, null);
                        break;
                    case "1":
                        activityStart(FaBuHouseActivity.class, null);
                        break;
                    case "-1":
                        activityStart(ShenHeFailActivity.class, null);
                        break;
                }
                break;
        }
    }
}
