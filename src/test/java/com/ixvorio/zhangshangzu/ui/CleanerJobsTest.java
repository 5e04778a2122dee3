/*
 * Drives the cleaner's screens under Robolectric as the cleaner account, logged in by the @Before
 * method. Each test starts an activity and waits with until() for its list to fill from the
 * backend. It then clicks through to a detail screen and answers dialogs and activity results by
 * hand through the shadows. In the checkout test the detail finishes, its result code is fed back
 * to the list, and the list reloads before the same order is opened again.
 */
package com.ixvorio.zhangshangzu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 52 and 53: the cleaner checks tenants out and cleans rooms. */
public class CleanerJobsTest extends AppTest {

    @Before
    public void cleaner() {
        // Runs before every test, so the activities started directly below already have the
        // cleaner's session.
        login("13800000003", "cleaner123");
    }

    @Test
    public void checksOutAndRefundsNoMoreThanTheDeposit() throws Exception {
        MainActivity main = mineTab();
        click(main, R.id.image_five);
        // performClick works on a hidden view too, so the row's visibility is asserted before the
        // click that depends on it.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlyt9).getVisibility());
        click(main, R.id.rlyt9);
        BaoJieActivity baoJie = start(BaoJieActivity.class, nextStarted());
        ListView list = list(baoJie);
        // The list loads asynchronously, so rows are read only once all four orders have arrived.
        until(() -> list.getAdapter().getCount() == 4);
        assertEquals("2", text(row(list, 2), R.id.tv_name));

        BjDetailActivity detail = openOrder(baoJie, list, 2);
        assertEquals("进行中", text(row(detail.findViewById(R.id.list), 1), R.id.detail));
        assertEquals("小租", text(row(detail.findViewById(R.id.list2), 0), R.id.detail));
        // An amount above the deposit is refused on the spot, and the checkout button stays
        // clickable, so the second try at 3000 goes through.
        refund(detail, "3500.01");
        assertEquals("总金额不能大于预定时押金!", toast());
        assertTrue(detail.findViewById(R.id.tv_dl).isClickable());
        refund(detail, "3000");
        // A successful checkout finishes the detail; the toast is read only after that.
        until(detail::isFinishing);
        assertEquals("退房完成，退还押金￥3000.00", toast());
        ShadowActivity.IntentForResult asked = shadowOf(baoJie).getNextStartedActivityForResult();
        // The detail was started for a result, so the list learns of the checkout only when this
        // result code is delivered, here with no data intent.
        shadowOf(baoJie).receiveResult(asked.intent, shadowOf(detail).getResultCode(), null);
        tap(list, 0);
        until(() -> list.getAdapter().getCount() == 4);

        BjDetailActivity again = openOrder(baoJie, list, 2);
        assertEquals("已结束", text(row(again.findViewById(R.id.list), 1), R.id.detail));
        // Checks the backend directly: the finance records for uid 1 include the refunded 3000.00.
        assertTrue(post("user_finance", "uid", "1", "position", "0", "money", "1", "maxid", "").contains("3000.00"));
    }

    @Test
    public void aRefusedCheckOutIsToastedAndCanBeRetried() {
        BaoJieActivity baoJie = start(BaoJieActivity.class);
        ListView list = list(baoJie);
        until(() -> list.getAdapter().getCount() == 4);
        assertEquals("3", text(row(list, 1), R.id.tv_name));
        BjDetailActivity detail = openOrder(baoJie, list, 1);
        refund(detail, ".");
        assertEquals("总金额不能大于预定时押金!", toast());
        refund(detail, "100");
        // The backend refuses this order's checkout; waitToast polls because the answer arrives
        // asynchronously, and the button stays clickable for a retry.
        waitToast("该订单不在租住中");
        assertTrue(detail.findViewById(R.id.tv_dl).isClickable());
    }

    @Test
    public void cleansARoomAndOpensItsKey() {
        BaoJieActivity baoJie = start(BaoJieActivity.class);
        click(baoJie, R.id.tv_jxz);
        ListView list = list(baoJie);
        until(() -> list.getAdapter().getCount() == 6);
        View row = row(list, 2);
        assertEquals("掌上公寓·黄龙月租单间", text(row, R.id.tv_title));
        row.findViewById(R.id.image_pj).performClick();
        confirm();
        waitToast("保洁完成");
        assertEquals(null, ((ImageView) row(list, 2).findViewById(R.id.image_pj)).getDrawable());

        clickItem(list, 2);
        KeyCodeActivity key = start(KeyCodeActivity.class, nextStarted());
        assertEquals("5栋5层505室", text(key, R.id.tv_room));
        assertEquals("13800000003", text(key, R.id.tv_mobile));
    }

    /**
     * peek leaves the result intent queued, so the checkout test can later pop it and deliver the
     * detail's result.
     */
    private static BjDetailActivity openOrder(BaoJieActivity baoJie, ListView list, int pos) {
        clickItem(list, pos);
        return start(BjDetailActivity.class, shadowOf(baoJie).peekNextStartedActivityForResult().intent);
    }

    /** Taps 退房 and enters the deposit to give back. */
    private static void refund(BjDetailActivity detail, String amount) {
        click(detail, R.id.tv_dl);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit)).setText(amount);
        // idle() runs the work posted by the positive button, so the toast or the finish can be
        // checked straight after.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
