/*
 * Pays the seeded unpaid order from the orders tab by each method and checks the outcome on screen
 * and on the backend. payUnpaidOrder opens the orders tab on the first call only and taps the
 * row's pay view to reach the payment screen. Balance payment goes through the pay-password screen
 * and must lower the balance and move the order to state "1". The AliPayActivity and
 * WXPayEntryActivity paths must each report failure and leave both balance and order untouched.
 * back replays the lifecycle the device runs when the result screen's order link returns to Main.
 */
package com.ixvorio.zhangshangzu.ui;

import static com.ixvorio.zhangshangzu.fragment.OrderTest.ordersPage;
import static com.ixvorio.zhangshangzu.fragment.OrderTest.ordersTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.testing.AppTest;
import com.ixvorio.zhangshangzu.wxapi.WXPayEntryActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

/** Job 21: pay an unpaid order from its row, by balance with the pay password, by Alipay, by WeChat. */
public class PayTest extends AppTest {
    /**
     * Kept across payUnpaidOrder calls so that a second payment in the same test, and back, act on
     * the same Main.
     */
    private MainActivity main;

    /** The unpaid seed order (258.00) opened for payment from its row on the orders tab. */
    private ZhiFuDingDanActivity payUnpaidOrder() {
        if (main == null) {
            main = ordersTab();
        }
        // The first row on the page ordersPage returns here is the unpaid order, and its image_pj
        // view starts payment.
        row(ordersPage(main, 0, 1), 0).findViewById(R.id.image_pj).performClick();
        return open(ZhiFuDingDanActivity.class);
    }

    private static Intent nextStartedWithin10s() {
        // The one-element array lets the lambda store the intent that ended the wait so that the
        // method can return it.
        Intent[] next = new Intent[1];
        until(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /**
     * The Main that 查看订单's intent reaches, as the device brings it: the one under the payment screens,
     * restarted, when the intent clears the top to it (single top), else a new one stacked on them.
     */
    private MainActivity back(Intent intent) {
        int top = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Both flags must be set. With only one, or neither, a fresh Main is started on top.
        if ((intent.getFlags() & top) != top) {
            return start(MainActivity.class, intent);
        }
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        // Pause, stop, restart, start, new intent, resume is the order Android uses to bring a
        // stopped single-top activity back with a new intent.
        device.callActivityOnPause(main);
        device.callActivityOnStop(main);
        device.callActivityOnRestart(main);
        device.callActivityOnStart(main);
        device.callActivityOnNewIntent(main, intent);
        device.callActivityOnResume(main);
        // idle lets work posted during onNewIntent and onResume run before the caller reads rows.
        idle();
        return main;
    }

    @Test
    public void paysFromTheBalanceWithThePayPassword() throws Exception {
        ZhiFuDingDanActivity pay = payUnpaidOrder();
        View root = pay.getWindow().getDecorView();
        assertEquals("258.00", text(root, R.id.tv_je));
        assertEquals("账户余额:2000.00", text(root, R.id.tv_zhye));
        // Submitting with no method chosen is refused with a toast.
        click(pay, R.id.tv_dl);
        assertEquals("请选择支付方式！", toast());

        // image_circle selects the balance method.
        click(pay, R.id.image_circle);
        click(pay, R.id.tv_dl);
        PayWordActivity word = open(PayWordActivity.class);
        // A four-digit entry fails the format check on the field. The six-digit wrong one is
        // refused by the backend and leaves the screen open.
        type(word, R.id.et_yzm, "1234");
        click(word, R.id.tv_dl);
        assertEquals("格式不对！", error(word, R.id.et_yzm).toString());
        type(word, R.id.et_yzm, "654321");
        click(word, R.id.tv_dl);
        waitToast("支付密码错误");
        assertFalse(word.isFinishing());

        type(word, R.id.et_yzm, "123456");
        click(word, R.id.tv_dl);
        until(word::isFinishing);
        PaySucessActivity result = open(PaySucessActivity.class);
        // Once answer has passed the password screen's result to the payment screen, that screen
        // must be finishing.
        answer(pay, word);
        assertTrue(pay.isFinishing());
        assertEquals("支付成功", text(result, R.id.tv));
        // 2000.00 minus the 258.00 order leaves 1742.00.
        assertTrue(post("user_account", "uid", "1").contains("1742.00"));
        // Order 4 is now listed under state "1". The other test shows it under state "0" when
        // unpaid.
        assertTrue(post("user_order", "uid", "1", "state", "1", "position", "0", "maxid", "").contains("\"oid\":\"4\""));

        click(result, R.id.tv_dd);
        // The flags on the started intent decide, in back, whether the existing Main is reused.
        MainActivity back = back(started(MainActivity.class));
        assertEquals("4", text(row(ordersPage(back, 1, 4), 1), R.id.tv_name));
    }

    @Test
    public void alipayAndWechatAnswerUnpaid() throws Exception {
        ZhiFuDingDanActivity pay = payUnpaidOrder();
        // image_circle2 picks the AliPayActivity path. The payment screen finishes, and the result
        // screen's intent may take up to the wait to appear.
        click(pay, R.id.image_circle2);
        click(pay, R.id.tv_dl);
        until(pay::isFinishing);
        open(AliPayActivity.class);
        PaySucessActivity result = start(PaySucessActivity.class, nextStartedWithin10s());
        assertEquals("支付失败!", toast());
        assertEquals("支付失败", text(result, R.id.tv));

        pay = payUnpaidOrder();
        // image_circle4 picks the WXPayEntryActivity path, and the intent started is delivered to
        // that activity as the payment callback would be.
        click(pay, R.id.image_circle4);
        click(pay, R.id.tv_dl);
        until(pay::isFinishing);
        start(WXPayEntryActivity.class, nextStartedWithin10s());
        result = open(PaySucessActivity.class);
        assertEquals("支付失败", text(result, R.id.tv));

        // Neither failure changed the balance or moved order 4 out of state "0".
        assertTrue(post("user_account", "uid", "1").contains("2000.00"));
        assertTrue(post("user_order", "uid", "1", "state", "0", "position", "0", "maxid", "").contains("\"oid\":\"4\""));
    }
}
