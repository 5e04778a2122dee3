/*
 * Drives the booking screens reached from a house's details page. Each test opens the details for
 * a seeded house id, taps the buy button and waits for the booking activity to fill in. It then
 * steps through choosing dates or months, a coupon and the order, and checks the shown totals
 * against the server's order and coupon lists. bookFromDetail is the shared way in. tapDay and the
 * recycled-cell test both find a day in the picker grid by offsetting from today's weekday, and
 * every test except the last logs in first.
 */
package com.ixvorio.zhangshangzu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.net.result.DingDanTj;
import com.ixvorio.zhangshangzu.testing.AppTest;

import org.junit.Test;

import java.util.Calendar;

/** Jobs 18 and 19: booking by the day and by the month, from the house's details. */
public class BookingTest extends AppTest {

    /** Taps the day `days` from today in the picker's grid (index 0 is this week's Sunday). */
    private static void tapDay(ChoiceDayActivity picker, int days) {
        GridView grid = (GridView) picker.findViewById(R.id.grid);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives today's index in a grid
        // that starts on this week's Sunday; on a Wednesday today is 3, and days 9 reads cell 12.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        // The cell is built fresh from the adapter with no view to recycle, so the day is reached
        // by its index whatever rows the grid has laid out.
        View cell = grid.getAdapter().getView(today + days, null, grid);
        cell.findViewById(R.id.rl).performClick();
        idle();
    }

    private static Intent house(String id) {
        Bundle b = new Bundle();
        b.putString("id", id);
        return new Intent(app(), HouseDetailActivity.class).putExtras(b);
    }

    private static <T extends Activity> T bookFromDetail(String houseId, Class<T> cls) {
        // The test waits for the description so the details have loaded before the buy tap, then
        // waits for the house name so later price checks read loaded data; cls must be the
        // activity the buy button opens for that house.
        HouseDetailActivity detail = start(HouseDetailActivity.class, house(houseId));
        until(() -> text(detail, R.id.tv_ms).length() > 0);
        click(detail, R.id.tv_ljgm);
        T booking = open(cls);
        until(() -> text(booking, R.id.tv_name).length() > 0);
        return booking;
    }

    @Test
    public void booksNightsAroundTheBookedOnesWithACoupon() throws Exception {
        login("13800000001", "tenant123");
        FjRiYuDingActivity booking = bookFromDetail("1", FjRiYuDingActivity.class);
        assertEquals("￥398.0", text(booking, R.id.tv_money));

        // Ordering before any dates are chosen is refused with the toast below.
        click(booking, R.id.tv_dl);
        assertEquals("先完成日期选择！", toast());

        click(booking, R.id.ruzhu);
        ChoiceDayActivity picker = open(ChoiceDayActivity.class);
        // the seed order holds the nights 10 and 11 days ahead: a stay over them is refused and the
        // tap starts a new check-in instead
        tapDay(picker, 9);
        // After the refused stay, 12 becomes the check-in day and 14 the check-out day, so two
        // nights are booked.
        tapDay(picker, 12);
        tapDay(picker, 14);
        click(picker, R.id.tv_zc);
        answer(booking, picker);
        assertEquals("2天", text(booking, R.id.tv_rizi));
        assertEquals("￥596.0", text(booking, R.id.tv_money));

        click(booking, R.id.rl);
        YhqActivity coupons = open(YhqActivity.class);
        ListView list = (ListView) coupons.findViewById(R.id.list);
        until(() -> list.getAdapter().getCount() == 4);
        // coupon 2 needs 3000 of rent: refused; coupon 1 (20 off from 100) is taken
        list.performItemClick(null, 1, 1);
        assertEquals("请选择有效的优惠券", toast());
        // The coupon at position 0 takes 20 off the 596 stay, which leaves 576.
        list.performItemClick(null, 0, 0);
        answer(booking, coupons);
        assertEquals("￥576.0", text(booking, R.id.tv_money));

        click(booking, R.id.tv_dl);
        // The booking screen finishes itself once the order is placed, so waiting for that means
        // the request has been answered.
        until(() -> booking.isFinishing());
        assertEquals("下单成功，请尽快支付", toast());
        Intent pay = started(ZhiFuDingDanActivity.class);
        // The order handed to the payment screen carries the discounted total, written with two
        // decimals.
        DingDanTj dd = (DingDanTj) pay.getExtras().getSerializable("dd");
        assertEquals("576.00", dd.getTotal_price());
        // State 0 lists the user's orders from the start, and the new order's id must be among
        // them.
        String orders = post("user_order", "uid", "1", "state", "0", "position", "0", "maxid", "");
        assertTrue(orders, orders.contains("\"oid\":\"" + dd.getOid() + "\""));
        // After it is used, the coupon is listed with state "1".
        assertTrue(post("user_coupon", "uid", "1").contains("\"id\":\"1\",\"title\":\"新用户立减20元\",\"price\":\"20\",\"use_price\":\"100\",\"state\":\"1\""));
    }

    @Test
    public void aRecycledDayCellShowsAndDoesWhatItsOwnDayDoes() {
        login("13800000001", "tenant123");
        click(bookFromDetail("1", FjRiYuDingActivity.class), R.id.ruzhu);
        GridView grid = (GridView) open(ChoiceDayActivity.class).findViewById(R.id.grid);
        Adapter days = grid.getAdapter();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        // as the grid recycles cells: a free day drawn in the cell of a booked one (10 days ahead)
        // has no grey oval
        View free = days.getView(today + 5, days.getView(today + 10, null, grid), grid);
        assertNull(free.findViewById(R.id.rl).getBackground());
        // a booked day and a day out of the 30 drawn in a free day's cell can't be picked
        assertFalse(days.getView(today + 10, days.getView(today + 5, null, grid), grid).findViewById(R.id.rl).performClick());
        // Index 0 is a past day unless today is Sunday (today 0); then 34 is used instead, a day
        // beyond the 30 that can be picked.
        assertFalse(days.getView(today > 0 ? 0 : 34, free, grid).findViewById(R.id.rl).performClick());
    }

    @Test
    public void rentsByTheMonthWithDepositAndCouponAndShowsTheBalanceTooLow() throws Exception {
        login("13800000001", "tenant123");
        // House 4 opens the monthly booking screen, and its check-in date defaults to tomorrow.
        FjYueYuDingActivity booking = bookFromDetail("4", FjYueYuDingActivity.class);
        View root = booking.getWindow().getDecorView();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertTrue(text(root, R.id.ruzhu).startsWith(new java.text.SimpleDateFormat("yyyy年MM月dd日").format(tomorrow.getTime())));
        // One month totals 4400 and two months 6600, so each month adds 2200 and a further 2200 is
        // charged once, as the deposit.
        assertEquals("￥4400.0", text(root, R.id.tv_money));

        // Pressing minus at one month leaves it at one month.
        click(booking, R.id.jianhao);
        assertEquals("1月", text(root, R.id.tv_num));
        click(booking, R.id.jiahao);
        click(booking, R.id.jiahao);
        click(booking, R.id.jianhao);
        assertEquals("2月", text(root, R.id.tv_num));
        assertEquals("￥6600.0", text(root, R.id.tv_money));

        click(booking, R.id.rl);
        YhqActivity coupons = open(YhqActivity.class);
        ListView list = (ListView) coupons.findViewById(R.id.list);
        until(() -> list.getAdapter().getCount() == 4);
        list.performItemClick(null, 1, 1);
        answer(booking, coupons);
        // The coupon at position 1 takes 200 off: 6600 - 200 = 6400.
        assertEquals("-200.0", text(root, R.id.dec));
        assertEquals("￥6400.0", text(root, R.id.tv_money));

        click(booking, R.id.tv_dl);
        until(() -> booking.isFinishing());
        ZhiFuDingDanActivity pay = open(ZhiFuDingDanActivity.class);
        assertEquals("6400.00", text(pay, R.id.tv_je));
        // The balance of 2000 is below 6400, so it is flagged as too low and its choice mark is
        // hidden.
        assertEquals("账户余额:2000.00 (余额不足)", text(pay, R.id.tv_zhye));
        assertEquals(View.INVISIBLE, pay.findViewById(R.id.image_circle).getVisibility());
        assertTrue(post("user_order", "uid", "1", "state", "0", "position", "0", "maxid", "").contains("\"total_price\":\"6400.00\""));
    }

    @Test
    public void bookingAsksForALoginThenAVerifiedId() {
        // No one is logged in here, so the buy tap leads to the login screen; once user 4 logs in,
        // the same tap leads to ChengWeiFdActivity instead of a booking screen.
        HouseDetailActivity detail = start(HouseDetailActivity.class, house("1"));
        until(() -> text(detail, R.id.tv_ms).length() > 0);
        click(detail, R.id.tv_ljgm);
        started(LoginActivity.class);
        login("13800000004", "newuser123");
        click(detail, R.id.tv_ljgm);
        started(ChengWeiFdActivity.class);
    }
}
