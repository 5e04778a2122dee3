/*
 * Stand-in for the old WeChat SDK's IWXAPI implementation (com.tencent.mm.sdk.openapi), which no
 * registry here serves. It stands for an installed WeChat that accepts shares. Payment is a billing
 * service and stays unpaid: a PayReq is answered with a PayResp whose errCode is -2 (the user
 * cancelled), delivered as WeChat does, by starting the app's <package>.wxapi.WXPayEntryActivity
 * with the response in its Intent, for handleIntent to hand to the activity's event handler.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

final class WXApiImpl implements IWXAPI {
    private static final String EXTRA_COMMAND_TYPE = "command";
    private static final String EXTRA_ERR_CODE = "errCode";
    private static final int COMMAND_PAY_BY_WX = 1;
    private static final int ERR_USER_CANCEL = -2;

    private final Context mContext;
    private String mAppId;

    WXApiImpl(Context context, String appId) {
        mContext = context;
        mAppId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        mAppId = appId;
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req instanceof SendMessageToWX.Req) {
            // WeChat takes the share; the app asks for no answer.
            return true;
        }
        if (req instanceof PayReq) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClassName(mContext.getPackageName(),
                            mContext.getPackageName() + ".wxapi.WXPayEntryActivity");
                    intent.putExtra(EXTRA_COMMAND_TYPE, COMMAND_PAY_BY_WX);
                    intent.putExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != COMMAND_PAY_BY_WX) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
        handler.onResp(resp);
        return true;
    }
}
