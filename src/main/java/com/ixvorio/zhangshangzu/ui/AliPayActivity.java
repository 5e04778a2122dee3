/*
 * Runs an Alipay payment for an order passed in the launching Intent and then opens
 * PaySucessActivity with the outcome. onCreate reads the serialized ZhiFuBaoDate and calls pay()
 * at once. The blocking SDK call runs on a worker thread, and its result string comes back through
 * mHandler, where the result status becomes a success flag. check() asks in the same way whether
 * an Alipay account exists, and pays only if it does.
 */
package com.ixvorio.zhangshangzu.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ixvorio.zhangshangzu.alipay.PayResult;
import com.ixvorio.zhangshangzu.net.result.ZhiFuBaoDate;

public class AliPayActivity extends BaseActivity {

    /**
     * Message codes that let mHandler tell payment results apart from account-check results.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private ZhiFuBaoDate date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching Intent must carry the order under the "date" key, because pay() reads its
        // order info.
        date= (ZhiFuBaoDate) getIntent().getExtras().getSerializable("date");
        pay();

    }
    /**
     * The Handler is built with the activity on the main thread, so toasts and activity starts in
     * handleMessage run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle=new Bundle();
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw SDK string; only resultStatus is used here.
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultStatus = payResult.resultStatus;

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        makeToast("支付成功!");
                        bundle.putBoolean("success", true);
                        activityStart(PaySucessActivity.class, bundle);
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        makeToast("支付结果确认中!");
                        // A pending result is passed on to the result screen as not successful.
                        bundle.putBoolean("success", false);
                        activityStart(PaySucessActivity.class, bundle);
                        finish();
                    } else {
                        makeToast("支付失败!");
                        bundle.putBoolean("success", false);
                        activityStart(PaySucessActivity.class, bundle);
                        finish();
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // The worker thread stored an autoboxed Boolean here.
                    boolean object = (boolean) msg.obj;
                    if (object)
                        pay();
                    else{
                        Toast.makeText(AliPayActivity.this, "请安装支付宝", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * 发起支付宝支付
     */
    public void pay() {

        // PayTask.pay blocks until the payment finishes, which is why it runs on its own thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(AliPayActivity.this);
                String result = alipay.pay(date.getOrderInfo(), true);

                // The raw result string goes to mHandler, which parses it as SDK_PAY_FLAG.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Checks for an Alipay account off the main thread; mHandler then pays on true, or shows a
     * toast and closes on false.
     */
    public void check() {
        Runnable checkRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(AliPayActivity.this);
                // 调用查询接口，获取查询结果
                boolean isExist = payTask.checkAccountIfExist();

                Message msg = new Message();
                msg.what = SDK_CHECK_FLAG;
                msg.obj = isExist;
                mHandler.sendMessage(msg);
            }
        };

        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();

    }

    /**
     * get the sdk version. 获取SDK版本号
     *
     */
    public void getSDKVersion() {
        // Runs on the caller's thread and shows the SDK version in a toast.
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }

}
