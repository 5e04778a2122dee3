/*
 * Drives the app's order screens under Robolectric as the logged-in tenant. It checks each state's
 * page of the orders pager, the order details screen, refunds, move-out requests and the renewal
 * of a monthly lease. The static ordersTab and ordersPage helpers put MainActivity on its orders
 * tab and turn a pager page into its ListView once the page holds an exact number of rows, so
 * other tests can reuse them. The instance ordersPage opens that MainActivity lazily and keeps it
 * in main for the rest of the test. Some results are checked by plain POSTs to the backend rather
 * than through the screens.
 */
package com.ixvorio.zhangshangzu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.net.result.DingDanTj;
import com.ixvorio.zhangshangzu.refresh.PullToRefreshLayout;
import com.ixvorio.zhangshangzu.testing.AppTest;
import com.ixvorio.zhangshangzu.ui.AllOrderActivity;
import com.ixvorio.zhangshangzu.ui.DingDanDetailActivity;
import com.ixvorio.zhangshangzu.ui.FjYueYuDingActivity;
import com.ixvorio.zhangshangzu.ui.HouseDetailActivity;
import com.ixvorio.zhangshangzu.ui.MainActivity;
import com.ixvorio.zhangshangzu.ui.ZhiFuDingDanActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;

/** Jobs 22-24 and 20: my orders by state with details, refund, move-out, renewal from the row. */
public class OrderTest extends AppTest {
    /**
     * Null until the first instance ordersPage call logs in and opens the orders tab; later calls
     * in the same test reuse it, so all pages come from one pager.
     */
    private MainActivity main;

    /** The tenant logged in, on MainActivity's orders tab (tab 3). */
    public static MainActivity ordersTab() {
        // Logging in comes first: when logged out, the orders tab button starts the login screen
        // instead of switching tabs, as AccountTest checks.
        login("13800000001", "tenant123");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.image_four);
        return main;
    }

    /** The orders tab's page of one state, once it shows the given number of rows. */
    public static ListView ordersPage(MainActivity main, int page, int rows) {
        // The pager lives in the view of the FragmnetOrder tab fragment; tab throws an
        // AssertionError when no such fragment is attached.
        return ordersPage((ViewPager) tab(main, FragmnetOrder.class).findViewById(R.id.vp_order), page, rows);
    }

    /** A pager's page of one state, once it shows the given number of rows. */
    static ListView ordersPage(ViewPager vp, int page, int rows) {
        vp.setCurrentItem(page);
        // Runs the pending page switch so that the page's fragment exists with a view before
        // instantiateItem hands it back.
        idle();
        Fragment item = (Fragment) vp.getAdapter().instantiateItem(vp, page);
        ListView list = (ListView) ((PullToRefreshLayout) item.getView().findViewById(R.id.pull)).getPullableView();
        // Waits up to ten seconds for the backend's answer; a page that never holds exactly rows
        // fails, so callers pass the exact count, not a minimum.
        until(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    private ListView ordersPage(int page, int rows) {
        if (main == null) {
            main = ordersTab();
        }
        return ordersPage(main, page, rows);
    }

    /** The message of the dialog shown last, after tapping its yes button. */
    static String yes() {
        // The latest dialog must be a support AlertDialog, or the cast fails; its message is read
        // before the yes tap.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        confirm();
        return message;
    }

    @Test
    public void listsOrdersByStateWithDetails() {
        // Page 0 holds one order, whose name field shows "4"; page 2 holds one, showing "3".
        assertEquals("4", text(row(ordersPage(0, 1), 0), R.id.tv_name));
        assertEquals("3", text(row(ordersPage(2, 1), 0), R.id.tv_name));
        ListView paid = ordersPage(1, 3);
        assertEquals("2", text(row(paid, 1), R.id.tv_name));
        assertEquals("月租", text(row(paid, 1), R.id.tv_daipinjia));

        // A pull-down refresh must replace the rows rather than append to them, so the count comes
        // back to 3.
        pullDown(paid);
        until(() -> paid.getAdapter().getCount() == 3);
        // pullUp takes the pull layout, the list's parent; with nothing further to load the app
        // only toasts and the count stays 3.
        pullUp((ViewGroup) paid.getParent());
        waitToast("没有更多了");
        assertEquals(3, paid.getAdapter().getCount());

        // Taps the paid page's second row (position 1, id 1), which starts the details screen;
        // open then starts it with that same intent.
        paid.performItemClick(null, 1, 1);
        DingDanDetailActivity detail = open(DingDanDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        assertEquals("湖滨商圈两室一厅", text(root, R.id.tv_detail));
        assertEquals("￥3500.00", text(root, R.id.tv_money));
        ListView rows = (ListView) detail.findViewById(R.id.list);
        // Detail rows are checked at positions 1, 6 and 7: the state, the length of stay and the
        // total.
        assertEquals("已付款", text(row(rows, 1), R.id.detail));
        assertEquals("3个月", text(row(rows, 6), R.id.detail));
        assertEquals("14000.00", text(row(rows, 7), R.id.detail));
        click(detail, R.id.rl);
        // Tapping the house header starts the house screen with the order's house id as a string
        // extra.
        assertEquals("2", started(HouseDetailActivity.class).getStringExtra("id"));

        // as a list of all states recycles row views: the done order drawn in a paid one's view offers no refund
        assertFalse(ordersPage(2, 1).getAdapter().getView(0, row(paid, 2), paid).findViewById(R.id.image_pj).performClick());
    }

    @Test
    public void allOrdersScreenShowsTheOrdersByStateAndAll() {
        login("13800000001", "tenant123");
        AllOrderActivity all = start(AllOrderActivity.class);
        TabLayout tabs = (TabLayout) all.findViewById(R.id.tab);
        // The screen has four tabs, the all-orders tab coming last at index 3, after the three
        // state tabs.
        assertEquals(4, tabs.getTabCount());
        assertEquals("全部", tabs.getTabAt(3).getText().toString());
        ViewPager vp = (ViewPager) all.findViewById(R.id.vp_order);
        assertEquals("4", text(row(ordersPage(vp, 0, 1), 0), R.id.tv_name));
        // The all-orders page lists five orders: the one of page 0, the three paid ones and the
        // one of page 2.
        assertEquals(5, ordersPage(vp, 3, 5).getAdapter().getCount());
    }

    @Test
    public void refundsBeforeCheckInAndAsksToMoveOutAfter() throws Exception {
        ListView paid = ordersPage(1, 3);
        // On the third paid row the image_pj icon offers a refund, since that order is not yet
        // checked in.
        row(paid, 2).findViewById(R.id.image_pj).performClick();
        assertEquals("是否退款？", yes());
        // A refund removes the order from the paid page, taking the count from 3 to 2.
        until(() -> paid.getAdapter().getCount() == 2);
        assertEquals("退款成功，款项已退回余额", toast());
        // The refunded money is checked in the account's balance on the backend, not on screen.
        assertTrue(post("user_account", "uid", "1").contains("2596.00"));

        // On the second paid row the same icon asks for a move-out instead, since that order is
        // checked in.
        row(paid, 1).findViewById(R.id.image_pj).performClick();
        assertEquals("是否退房？", yes());
        waitToast("退房申请已提交，请等待保洁确认");
        // The pattern needs oid 2 and refund 1 in the same JSON object: [^}]* keeps the match from
        // running into the next order.
        assertTrue(post("user_order", "uid", "1", "state", "1", "position", "0", "maxid", "")
                .matches(".*\"oid\":\"2\"[^}]*\"refund\":\"1\".*"));
        // once asked, the row's icon opens the order's details
        row(paid, 1).findViewById(R.id.image_pj).performClick();
        // started asserts that the next started activity is the details screen.
        started(DingDanDetailActivity.class);
    }

    @Test
    public void renewsAMonthlyRentalFromItsRowWithoutDeposit() throws Exception {
        ListView paid = ordersPage(1, 3);
        View lease = row(paid, 1);
        // The image_tk icon renews; started checks that it opens the booking screen, with relet
        // set to "1".
        lease.findViewById(R.id.image_tk).performClick();
        Intent renew = started(FjYueYuDingActivity.class);
        assertEquals("1", renew.getStringExtra("relet"));
        FjYueYuDingActivity booking = start(FjYueYuDingActivity.class, renew);
        View root = booking.getWindow().getDecorView();
        // Waits for the booking screen to load the house before its dates and price are read.
        until(() -> text(root, R.id.tv_name).length() > 0);
        // The lease row's end time begins with a ten-character yyyy-MM-dd date, which is kept.
        String end = text(lease, R.id.tv_lk_time).substring(0, 10);
        // That date is reformatted into the booking screen's pattern: a renewal must start on the
        // day the lease ends.
        String shown = new SimpleDateFormat("yyyy年MM月dd日").format(new SimpleDateFormat("yyyy-MM-dd").parse(end));
        assertTrue(text(root, R.id.ruzhu).startsWith(shown));
        // The price is one month's rent, 3500.0, with no deposit added.
        assertEquals("￥3500.0", text(root, R.id.tv_money));

        click(booking, R.id.tv_dl);
        // Submitting finishes the booking screen and starts the payment screen with the new order
        // in the "dd" extra.
        until(booking::isFinishing);
        DingDanTj dd = (DingDanTj) started(ZhiFuDingDanActivity.class).getSerializableExtra("dd");
        assertEquals("3500.00", dd.getTotal_price());
        // The new order sits in state 0, the unpaid page, and starts at 14:00 on the lease's end
        // date.
        assertTrue(post("user_order", "uid", "1", "state", "0", "position", "0", "maxid", "")
                .contains("\"sdate\":\"" + end + " 14:00\""));

        // as the list recycles row views: the nightly order below drawn in the lease's view offers no renewal
        assertEquals(View.GONE, paid.getAdapter().getView(2, lease, paid).findViewById(R.id.image_tk).getVisibility());
    }
}
