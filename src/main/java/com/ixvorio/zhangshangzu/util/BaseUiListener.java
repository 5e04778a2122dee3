/*
 * Reports the outcome of a share made through the Tencent SDK: each IUiListener callback shows a
 * short toast on the constructor's context, saying the share succeeded, failed or was cancelled.
 */
package com.ixvorio.zhangshangzu.util;

import android.content.Context;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class BaseUiListener implements IUiListener {
    /**
     * Used only to show the three toasts.
     */
    private Context context;

    public BaseUiListener(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete(Object response) {
        Toast.makeText(context, "分享成功！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(UiError e) {
        Toast.makeText(context, "分享失败！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        Toast.makeText(context, "分享取消！", Toast.LENGTH_SHORT).show();
    }
}
