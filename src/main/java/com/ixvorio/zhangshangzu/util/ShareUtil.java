/*
 * Shares the app's download page to WeChat (moments or a chat), to QQ and to Qzone through the
 * Tencent SDKs. initShare must run first: it stores the context and creates the WeChat API and the
 * Tencent instance that the share methods read from static fields. The QQ and Qzone methods cast
 * the stored context to Activity, so initShare must be given an Activity. QQ and Qzone results
 * reach the user as toasts through BaseUiListener.
 */
package com.ixvorio.zhangshangzu.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.model.AccountInfo;
import com.ixvorio.zhangshangzu.model.Constant;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class ShareUtil {
    private static Tencent mTencent;

    private static IWXAPI api;

    /**
     * Static, so it stays held until the next initShare call replaces it.
     */
    private static Context context;

    public static void initShare(Context context) {
        ShareUtil.context = context;
        initWXAPI(context);
        mTencent = Tencent.createInstance(AccountInfo.QQ_ID, context);
    }

    /**
     * Registering the app id lets the WeChat client accept requests from this API.
     */
    public static void initWXAPI(Context context) {
        api = WXAPIFactory.createWXAPI(context, AccountInfo.WX_ID);
        api.registerApp(AccountInfo.WX_ID);
    }

    /**
     * Gives each request a time-based id: type "webpage" at 1000 ms yields "webpage1000", and a
     * null type yields just "1000".
     */
    public static String buildTransaction(final String type) {
        return ((type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis());
    }

    public static void shareWebToWeChat(int flag) {
        // Without the WeChat client, only a toast is shown and nothing is sent.
        boolean isWXAppInstalled = api.isWXAppInstalled();
        if (!isWXAppInstalled) {
            Toast.makeText(context, "未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = Constant.SHAREDOWNLOAD;

            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "掌上租";
            msg.description = "【掌上租·公寓】是“示例科技公司”一款面向全国自助（租）房的APP智能软件系统。以连接高校、旅游景区、出租房、酒店、单身公寓、打造从选房、看房、定房、支付、开门、入住、退房服务只需一部手机就可以轻松完成开（租）房的智能平台。";
            // The thumbnail is the launcher icon decoded from resources.
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            msg.setThumbImage(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // flag 0 posts to WeChat moments, and any other value sends to a chat.
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }

    public static void shareToQQ() {
        final Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, "掌上租");
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "【掌上租·公寓】是示例科技公司”一款面向全国自助（租）房的APP智能软件系统。以连接高校、旅游景区、出租房、酒店、单身公寓、打造从选房、看房、定房、支付、开门、入住、退房服务只需一部手机就可以轻松完成开（租）房的智能平台。");
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, Constant.SHAREDOWNLOAD);
        // The image is a path under the GlideUtil.URLIMG base address.
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, GlideUtil.URLIMG + "images/100x100.png");
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "掌上租");
        params.putString(QQShare.SHARE_TO_QQ_EXT_INT, "其他");
        // The outcome is reported by BaseUiListener toasts on the stored context.
        mTencent.shareToQQ((Activity) context, params, new BaseUiListener(context));

    }

    public static void shareToQzone() {
        final Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, "掌上租");
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "【掌上租·公寓】是“示例科技公司”一款面向全国自助（租）房的APP智能软件系统。以连接高校、旅游景区、出租房、酒店、单身公寓、打造从选房、看房、定房、支付、开门、入住、退房服务只需一部手机就可以轻松完成开（租）房的智能平台。");
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, Constant.SHAREDOWNLOAD);
        // 分享时自动打开QQ空间
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 1);

        // Creates a new Tencent instance from the stored context rather than reusing the one from
        // initShare.
        Tencent mTencent = Tencent.createInstance(AccountInfo.QQ_ID, (Activity) context);
        mTencent.shareToQQ((Activity) context, params, new BaseUiListener(context));
    }
}
