/*
 * Checks that the coupon row on the Mine tab sends a guest to login, and that after login it opens
 * the coupon list with its count and its first coupon.
 */
package com.ixvorio.zhangshangzu.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.testing.AppTest;

import org.junit.Test;

/** Job 26: my coupons, from the Mine tab. */
public class CouponTest extends AppTest {

    @Test
    public void listsMyCouponsAfterLogin() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.image_five);
        click(main, R.id.rlyt8);
        // As a guest, the click starts only the login screen.
        started(LoginActivity.class);

        login("13800000001", "tenant123");
        click(main, R.id.rlyt8);
        YhqActivity coupons = open(YhqActivity.class);
        ListView list = (ListView) coupons.findViewById(R.id.list);
        // The adapter holds all four coupons, while the header counts only the usable ones.
        until(() -> list.getAdapter().getCount() == 4);
        // one coupon is used and one past its date
        assertEquals("共有2张优惠券", text(coupons, R.id.tv_num));
        View first = row(list, 0);
        assertEquals("￥20", text(first, R.id.money));
        assertEquals("新用户立减20元", text(first, R.id.name));
        assertEquals("房租满￥100使用", text(first, R.id.use));
    }
}
