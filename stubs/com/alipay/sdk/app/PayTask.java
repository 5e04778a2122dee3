/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry here serves. A
 * billing service, so nothing is ever paid: pay() answers at once, on the calling thread, that the
 * user cancelled (resultStatus 6001), and no Alipay account is found.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String VERSION = "stand-in";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    public boolean checkAccountIfExist() {
        return false;
    }

    public String getVersion() {
        return VERSION;
    }
}
