package com.ixvorio.zhangshangzu.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.ixvorio.zhangshangzu.ui.BaseActivity;
import com.ixvorio.zhangshangzu.ui.PaySucessActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * WeChat starts this activity with the answer to a PayReq. Like AliPayActivity it opens
 * PaySucessActivity, with success true only when WeChat reports the payment made (errCode 0).
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWXAPI();
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Bundle bundle = new Bundle();
        if (resp.errCode == 0) {
            makeToast("支付成功!");
            bundle.putBoolean("success", true);
        } else {
            makeToast("支付失败!");
            bundle.putBoolean("success", false);
        }
        activityStart(PaySucessActivity.class, bundle);
        finish();
    }
}
