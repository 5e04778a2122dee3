/*
 * Drives the app's wallet screens end to end in Robolectric against the test backend, logging in
 * as fixed accounts and checking balances, masked bindings, validation errors and toasts. The
 * helpers share one pattern: start or follow into a screen, act on its views, then wait with
 * until() for an asynchronous answer before asserting. Tests that change server state (withdraw,
 * bind, set a password) reopen the wallet afterwards, so the figures shown come from a fresh load
 * rather than the old screen.
 */
package com.ixvorio.zhangshangzu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.testing.AppTest;
import com.ixvorio.zhangshangzu.testing.Robo;
import com.ixvorio.zhangshangzu.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The wallet: balance, recharge, withdraw, pay password, bindings and bills. */
public class WalletTest extends AppTest {

    /** The wallet as the app shows it, once the account has arrived. */
    private static QianBaoActivity wallet() {
        final QianBaoActivity w = start(QianBaoActivity.class);
        // The income count in tv_sr is filled only when the account answer arrives, so a non-empty
        // text marks the screen as loaded; reading balances before this would see empty views.
        until(() -> !text(w, R.id.tv_sr).isEmpty());
        return w;
    }

    /** Clicks id on a and starts the screen that click opened. */
    private static <T extends Activity> T follow(Activity a, int id, Class<T> cls) {
        click(a, id);
        // open() is expected to pick up the activity that the click started, so the click must
        // come first.
        return open(cls);
    }

    private static void submitAndWait(Activity a, int id) {
        // Without the reset, a toast left over from an earlier step would satisfy the wait at once
        // and the assertion would read the wrong message.
        ShadowToast.reset(); // wait for this answer's toast, not an earlier one
        click(a, id);
        until(() -> toast() != null);
    }

    @Test
    public void walletShowsBalanceBindingsAndCounts() {
        login("13800000002", "landlord123");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.image_five);
        main.findViewById(R.id.rlyt1).performClick();
        // Only the started intent's class is checked here; the wallet itself is then started fresh
        // by wallet().
        assertEquals(QianBaoActivity.class.getName(), nextStarted().getComponent().getClassName());

        QianBaoActivity w = wallet();
        // 5600.00 is the landlord's starting balance, which the withdraw tests measure their
        // changes against.
        assertEquals("￥5600.00", text(w, R.id.tv_mony));
        assertEquals("la******@example.com", text(w, R.id.tv_ljbd));
        assertEquals("**** **** **** 3445", text(w, R.id.tv_bank_ljbd));
        assertEquals(View.GONE, w.findViewById(R.id.tv_swbd).getVisibility());
        assertEquals("(1笔)", text(w, R.id.tv_sr));
        assertEquals("(1笔)", text(w, R.id.tv_zc));
        assertEquals("(已设置)", text(w, R.id.tv_sz));
    }

    @Test
    public void rechargeByAlipayOrWechatStaysUnpaid() {
        login("13800000001", "tenant123");
        ChongZhiActivity cz = follow(wallet(), R.id.congzhi, ChongZhiActivity.class);
        GridView grid = (GridView) cz.findViewById(R.id.grid_view);
        // Position 2 of the preset grid fills the amount field with 500.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        assertEquals("500", text(cz, R.id.et_czed));
        click(cz, R.id.image_circle2);
        click(cz, R.id.tv_qrcz);
        // The recharge screen finishes as it hands off to the payment screen, so the next started
        // intent is only ready once it is finishing.
        until(cz::isFinishing);
        Intent ali = nextStarted();
        assertEquals(AliPayActivity.class.getName(), ali.getComponent().getClassName());
        start(AliPayActivity.class, ali);
        // PayTask in this build always answers resultStatus 6001 (cancelled), so the Alipay path
        // can only end in failure.
        waitToast("支付失败!");
        PaySucessActivity result = start(PaySucessActivity.class, nextStarted());
        assertEquals("支付失败", text(result, R.id.tv));

        ChongZhiActivity wx = start(ChongZhiActivity.class);
        type(wx, R.id.et_czed, "88.5");
        click(wx, R.id.image_circle);
        click(wx, R.id.tv_qrcz);
        until(wx::isFinishing);
        idle();
        Intent entry = nextStarted();
        assertEquals(WXPayEntryActivity.class.getName(), entry.getComponent().getClassName());
        start(WXPayEntryActivity.class, entry);
        result = start(PaySucessActivity.class, nextStarted());
        assertEquals("支付失败", text(result, R.id.tv));
        // Both payments failed, so the tenant's balance stays at 2000.00.
        assertEquals("￥2000.00", text(wallet(), R.id.tv_mony));
    }

    @Test
    public void rechargeAmountChecks() {
        login("13800000001", "tenant123");
        ChongZhiActivity cz = start(ChongZhiActivity.class);
        click(cz, R.id.tv_qrcz);
        assertEquals("充值不允许空！", toast());
        type(cz, R.id.et_czed, "0");
        click(cz, R.id.tv_qrcz);
        assertEquals("充值价格不允许为0！", toast());
        // A lone "." is treated as zero, not rejected as empty, so it gets the zero message.
        type(cz, R.id.et_czed, ".");
        click(cz, R.id.tv_qrcz);
        assertEquals("充值价格不允许为0！", toast());
        type(cz, R.id.et_czed, "100");
        click(cz, R.id.tv_qrcz);
        // A valid amount with no payment method selected is still refused, and the screen stays
        // open.
        assertEquals("选择支付方式！", toast());
        assertFalse(cz.isFinishing());
    }

    @Test
    public void withdrawToAlipayLowersTheBalance() {
        login("13800000002", "landlord123");
        TiXianActivity choose = follow(wallet(), R.id.tixian, TiXianActivity.class);
        // The landlord has a bank card bound, so its option row is shown on the choice screen.
        assertEquals(View.VISIBLE, choose.findViewById(R.id.rlyt2).getVisibility());
        TiXianMoneyActivity tx = follow(choose, R.id.rlyt, TiXianMoneyActivity.class);
        type(tx, R.id.et_money, "100");
        type(tx, R.id.et_mm, "123456");
        submitAndWait(tx, R.id.tv_dl);
        assertEquals("提现申请已提交，预计1-3个工作日到账", toast());
        assertTrue(tx.isFinishing());
        QianBaoActivity w = wallet();
        // A withdrawal of 100 takes the balance from 5600.00 to 5500.00 and adds a second expense
        // entry, so the expense count goes from 1 to 2.
        assertEquals("￥5500.00", text(w, R.id.tv_mony));
        assertEquals("(2笔)", text(w, R.id.tv_zc));
    }

    @Test
    public void withdrawRefusals() {
        login("13800000001", "tenant123");
        click(wallet(), R.id.tixian);
        // The tenant has neither binding, so the wallet refuses with a toast and starts nothing.
        assertEquals("未绑定支付宝或银行卡", toast());
        assertNull(nextStarted());

        login("13800000002", "landlord123");
        TiXianMoneyActivity tx = start(TiXianMoneyActivity.class,
                new Intent(app(), TiXianMoneyActivity.class).putExtra("account", "bank"));
        type(tx, R.id.et_money, "99");
        type(tx, R.id.et_mm, "12345");
        click(tx, R.id.tv_dl);
        // 99 is below the minimum of 100, and a five-digit password fails the format check; both
        // errors are shown from one click.
        assertEquals("提现金额不能小于100！", error(tx, R.id.et_money));
        assertEquals("格式不对！", error(tx, R.id.et_mm));
        type(tx, R.id.et_money, "");
        click(tx, R.id.tv_dl);
        // An empty amount gets the format error rather than the minimum error.
        assertEquals("格式不对！", error(tx, R.id.et_money));

        type(tx, R.id.et_money, "200");
        type(tx, R.id.et_mm, "654321");
        submitAndWait(tx, R.id.tv_dl);
        // 654321 is not the landlord's pay password (123456 in the withdraw test), so the server
        // refuses, the screen stays open and the balance is unchanged.
        assertEquals("支付密码错误", toast());
        assertFalse(tx.isFinishing());
        assertEquals("￥5600.00", text(wallet(), R.id.tv_mony));
    }

    @Test
    public void setPayPassword() {
        login("13800000004", "newuser123");
        QianBaoActivity w = wallet();
        // The new user has no pay password yet, so clicking rl_zf opens the setting screen
        // directly instead of the change screen.
        assertEquals("(未设置)", text(w, R.id.tv_sz));
        PayPassWordActivity skip = follow(w, R.id.rl_zf, PayPassWordActivity.class);
        // tv_zc on this screen closes it without setting anything.
        click(skip, R.id.tv_zc);
        assertTrue(skip.isFinishing());
        PayPassWordActivity pw = follow(w, R.id.rl_zf, PayPassWordActivity.class);
        type(pw, R.id.et_mm, "12345");
        type(pw, R.id.et_mm2, "12345");
        click(pw, R.id.tv_dl);
        assertEquals("密码格式不对", error(pw, R.id.et_mm));
        type(pw, R.id.et_mm, "654321");
        type(pw, R.id.et_mm2, "654320");
        click(pw, R.id.tv_dl);
        assertEquals("两次密码不一样！", error(pw, R.id.et_mm2));
        // No toast means a mismatch is caught locally and no request is sent.
        assertNull(toast());

        type(pw, R.id.et_mm2, "654321");
        submitAndWait(pw, R.id.tv_dl);
        assertEquals("支付密码设置成功", toast());
        assertTrue(pw.isFinishing());
        assertEquals("(已设置)", text(wallet(), R.id.tv_sz));
    }

    @Test
    public void changePayPasswordChecksTheOldOneFirst() {
        login("13800000001", "tenant123");
        ChangePayPassActivity change = follow(wallet(), R.id.rl_zf, ChangePayPassActivity.class);
        click(change, R.id.tv_dl);
        // With a pay password already set, rl_zf opens the change screen, which first verifies the
        // old password.
        assertEquals("不允许空！", error(change, R.id.et_yzm));
        type(change, R.id.et_yzm, "12345");
        click(change, R.id.tv_dl);
        assertEquals("格式不对！", error(change, R.id.et_yzm));
        type(change, R.id.et_yzm, "111111");
        submitAndWait(change, R.id.tv_dl);
        assertEquals("原支付密码错误", toast());
        assertFalse(change.isFinishing());

        type(change, R.id.et_yzm, "123456");
        click(change, R.id.tv_dl);
        until(change::isFinishing);
        // A correct old password closes the change screen and starts the setting screen.
        PayPassWordActivity pw = start(PayPassWordActivity.class, nextStarted());
        type(pw, R.id.et_mm, "111111");
        type(pw, R.id.et_mm2, "111111");
        click(pw, R.id.tv_dl);
        until(pw::isFinishing);

        ChangePayPassActivity again = start(ChangePayPassActivity.class);
        type(again, R.id.et_yzm, "111111");
        click(again, R.id.tv_dl);
        // Verifying with 111111 succeeds only if the new password from the previous step was
        // saved.
        until(again::isFinishing);
        assertEquals("验证成功", toast());
    }

    @Test
    public void bindAlipay() {
        login("13800000001", "tenant123");
        ZfbBdActivity zfb = follow(wallet(), R.id.rlyt1, ZfbBdActivity.class);
        click(zfb, R.id.tv_dl);
        assertEquals("不允许空！", error(zfb, R.id.et_dlm));
        type(zfb, R.id.et_dlm, "13912345678");
        click(zfb, R.id.tv_dl);
        until(zfb::isFinishing);
        assertEquals("支付宝绑定成功", toast());
        assertEquals("13912345678", Constant.mUser.getAlipay());
        // The bound number is masked to its first three and last four digits.
        assertEquals("139****5678", text(wallet(), R.id.tv_ljbd));
    }

    @Test
    public void bindBankCardKeepsItApartFromAlipay() {
        login("13800000001", "tenant123");
        BankBindActivity bind = follow(wallet(), R.id.rlyt2, BankBindActivity.class);
        click(bind, R.id.tv_dl);
        assertEquals("不允许空！", error(bind, R.id.et_card));
        // Idling 300 ms shows that an empty card number stops the submit locally: no toast arrives
        // and the screen stays open.
        Robo.idleFor(300);
        assertNull(toast());
        assertFalse(bind.isFinishing());

        AutoCompleteTextView bank = (AutoCompleteTextView) bind.findViewById(R.id.et_bank);
        bank.performClick();
        idle();
        // Selecting the fourth entry of the dropdown fills the field with 中国建设银行.
        bank.setListSelection(3);
        bank.performCompletion();
        assertEquals("中国建设银行", bank.getText().toString());
        type(bind, R.id.et_card, "6217001234567890123");
        type(bind, R.id.et_name, "张三");
        click(bind, R.id.tv_dl);
        until(bind::isFinishing);
        assertEquals("银行卡绑定成功", toast());
        assertEquals("6217001234567890123", Constant.mUser.getBank());
        // The Alipay field still reads "0" after the bank binding, so the card is not written into
        // it.
        assertEquals("0", Constant.mUser.getAlipay());

        BindActivity hub = start(BindActivity.class);
        // The card is masked to groups of stars followed by its last four digits, 0123.
        assertEquals("**** **** **** 0123", text(hub, R.id.tv_bank_ljbd));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.tv_swbd).getVisibility());
        assertEquals("**** **** **** 0123", text(wallet(), R.id.tv_bank_ljbd));
    }

    @Test
    public void billsByKindAndPaged() throws Exception {
        for (int i = 0; i < 11; i++) {
            // Eleven withdrawals of 100 are posted straight to the server for uid 2 before login,
            // giving the landlord's expense list twelve entries in all.
            post("user_withdraw", "uid", "2", "account", "alipay", "money", "100", "paypwd", "123456");
        }
        login("13800000002", "landlord123");
        final BillActivity in = follow(wallet(), R.id.rlyt3, BillActivity.class);
        assertEquals("收入账单", text(in, R.id.tv_title));
        until(() -> list(in).getCount() > 0);
        // The income list holds a single entry, matching the (1笔) count shown on the wallet.
        assertEquals(1, list(in).getCount());
        assertEquals("+1164.00", text(row(list(in), 0), R.id.tv_bill_money));

        Intent outIntent = new Intent(app(), BillActivity.class).putExtra("flag", 1);
        final BillActivity out = start(BillActivity.class, outIntent);
        assertEquals("支出账单", text(out, R.id.tv_title));
        until(() -> list(out).getCount() > 0);
        // The first page stops at ten rows even though twelve entries exist.
        assertEquals(10, list(out).getCount());
        pullUp((ViewGroup) out.findViewById(R.id.refresh_view));
        until(() -> list(out).getCount() > 10);
        assertEquals(12, list(out).getCount());
        // Pulling up loads the remaining two rows; the twelfth is the -1000.00 expense, not one of
        // the 100 withdrawals posted above.
        assertEquals("-1000.00", text(row(list(out), 11), R.id.tv_bill_money));
        pullUp((ViewGroup) out.findViewById(R.id.refresh_view));
        // A further pull-up finds nothing more, shows the toast and leaves the twelve rows as they
        // are.
        waitToast("没有更多了!");
        assertEquals(12, list(out).getCount());
    }
}
