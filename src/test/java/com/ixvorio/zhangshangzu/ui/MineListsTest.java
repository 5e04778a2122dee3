/*
 * Drives the Mine-tab list screens: MyScActivity shows favourites for type "1" and browsing
 * history for type "0", and MyMessActivity shows messages. Each test logs in as the same seeded
 * tenant, opens a list, deletes a row in edit mode, then opens a fresh screen to check that the
 * backend kept the change. answered wraps a delete click so the next assertion runs only after
 * Volley has finished a request. openSc likewise returns only once rows are present. The message
 * test also checks that reading a message clears the user's badge and the dot on the Mine tab.
 */
package com.ixvorio.zhangshangzu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Favourites, browsing history and messages, opened from the Mine tab. */
public class MineListsTest extends AppTest {

    /** Does what the user does and waits for the one request it sends to be answered. */
    private static void answered(Runnable action) {
        // A one-element array lets the anonymous listener and the lambda passed to until share a
        // counter, because captured locals must be effectively final.
        final int[] done = {0};
        RequestQueue.RequestFinishedListener<Object> l = new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                // Counts every finished request on the shared queue, whoever sent it, and the
                // first one ends the wait.
                done[0]++;
            }
        };
        // The listener is registered before the action runs, so a request that finishes during
        // run() is still counted.
        VolleyUtil.getRequestQueue().addRequestFinishedListener(l);
        action.run();
        // Returns once at least one request has finished. Any later requests sent by the same
        // action are not waited for.
        until(() -> done[0] > 0);
        // Unregistered so that later calls count only their own requests.
        VolleyUtil.getRequestQueue().removeRequestFinishedListener(l);
    }

    /**
     * Passes the list kind in the "type" extra and waits for a non-empty list, so it suits only
     * kinds whose seed data has rows for the logged-in user.
     */
    private static MyScActivity openSc(String type) {
        Intent intent = new Intent(app(), MyScActivity.class).putExtra("type", type);
        final MyScActivity sc = start(MyScActivity.class, intent);
        until(() -> list(sc).getCount() > 0);
        return sc;
    }

    @Test
    public void favouritesListDeleteAndOpen() {
        login("13800000001", "tenant123");
        // The seed holds two favourites for this user. Row 0 is the one deleted below.
        final MyScActivity sc = openSc("1");
        assertEquals("我的收藏", text(sc, R.id.tv_title));
        assertEquals(2, list(sc).getCount());
        assertEquals("外滩景观房", text(row(list(sc), 0), R.id.tv_name));

        // The edit toggle's label changes to the cancel text, and the row delete views are used
        // only in this mode.
        click(sc, R.id.tv_gl);
        assertEquals("取消", text(sc, R.id.tv_gl));
        // Rows are counted only after the delete request has been answered.
        answered(() -> row(list(sc), 0).findViewById(R.id.image_delete).performClick());
        assertEquals(1, list(sc).getCount());

        // A fresh screen reloads from the backend, so a single row here shows that the delete was
        // stored, not just dropped from the adapter.
        ListView again = list(openSc("1"));
        assertEquals(1, again.getCount());
        assertEquals("西湖边精装一居室", text(row(again, 0), R.id.tv_name));
        // The remaining favourite is house 1, whose id travels to the detail screen in the "id"
        // extra.
        again.performItemClick(row(again, 0), 0, 0);
        Intent detail = nextStarted();
        assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
    }

    @Test
    public void historyListAndDelete() {
        login("13800000001", "tenant123");
        // History is seeded with three entries for this user.
        final MyScActivity sc = openSc("0");
        assertEquals("浏览记录", text(sc, R.id.tv_title));
        assertEquals(3, list(sc).getCount());
        click(sc, R.id.tv_gl);
        answered(() -> row(list(sc), 0).findViewById(R.id.image_delete).performClick());
        assertEquals(2, list(sc).getCount());

        // Built with a controller rather than start so that the test can later take it through
        // pause, stop, restart and resume.
        ActivityController<MyScActivity> back = Robolectric.buildActivity(MyScActivity.class,
                new Intent(app(), MyScActivity.class).putExtra("type", "0")).setup();
        ListView again = list(back.get());
        // Two is the count left after the delete above.
        until(() -> again.getCount() == 2);
        assertEquals("湖滨商圈两室一厅", text(row(again, 1), R.id.tv_name));

        // Viewing house 1 is what adds it back to the history, as the final check shows. The wait
        // on the star checkbox ensures the detail load has finished.
        HouseDetailActivity house = start(HouseDetailActivity.class, new Intent().putExtra("id", "1"));
        until(((CheckBox) house.findViewById(R.id.cb_star))::isChecked);
        // back on the history: a tap on the list before the reload answers
        back.pause().stop().restart().resume();
        // The tap may land while the reload begun on resume is still running. The list must still
        // end with house 1 first, followed by the older two.
        tap(again, 0);
        until(() -> rows(again, R.id.tv_name).equals(
                Arrays.asList("西湖边精装一居室", "掌上公寓·滨江智能公寓", "湖滨商圈两室一厅")));
    }

    @Test
    public void messageOpenedIsReadAndTheBadgeGoes() {
        login("13800000001", "tenant123");
        // A controller keeps Main reachable so that it can be stopped while the message screens
        // run and resumed afterwards to recheck the dot.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // image_five opens the Mine tab, where the unread dot is shown.
        click(main.get(), R.id.image_five);
        View point = main.get().findViewById(R.id.image_point);
        assertEquals(View.VISIBLE, point.getVisibility());
        main.get().findViewById(R.id.image_mess).performClick();
        Intent intent = nextStarted();
        assertEquals(MyMessActivity.class.getName(), intent.getComponent().getClassName());
        // Main is paused and stopped while the message screens are on top, as it would be on a
        // device.
        main.pause().stop();

        final MyMessActivity mess = start(MyMessActivity.class, intent);
        until(() -> list(mess).getCount() > 0);
        assertEquals(2, list(mess).getCount());
        TextView title = (TextView) row(list(mess), 0).findViewById(R.id.name);
        assertEquals("优惠券到账", title.getText().toString());
        // Read and unread rows are told apart by title colour, so the colour before the tap is
        // kept for comparison.
        int unread = title.getCurrentTextColor();
        list(mess).performItemClick(row(list(mess), 0), 0, 0);
        int read = ((TextView) row(list(mess), 0).findViewById(R.id.name)).getCurrentTextColor();
        assertTrue(read != unread);
        // The badge is already "0" straight after the item click, before the detail screen is
        // started.
        assertEquals("0", Constant.mUser.getBadge());

        Intent open = nextStarted();
        assertEquals("2", open.getStringExtra("id"));
        final MessDetailActivity detail = start(MessDetailActivity.class, open);
        until(() -> text(detail, R.id.tv_content).length() > 0);
        assertEquals("优惠券到账", text(detail, R.id.tv_title));
        assertEquals("新用户立减20元优惠券已放入您的账户。", text(detail, R.id.tv_content));
        assertEquals("2024-05-02 09:00", text(detail, R.id.tv_time));

        main.restart().start().resume();
        idle();
        assertEquals(View.GONE, point.getVisibility());

        // the backend holds it read too: the list shows it so when opened again
        final MyMessActivity again = start(MyMessActivity.class, intent);
        until(() -> list(again).getCount() > 0);
        // Compared with the colour captured after the tap rather than a fixed value, so a change
        // of theme colours does not break the check.
        assertEquals(read, ((TextView) row(list(again), 0).findViewById(R.id.name)).getCurrentTextColor());

        click(again, R.id.tv_gl);
        // In edit mode each row's img view deletes that message. Removing the second leaves one,
        // and a third screen confirms the stored count.
        answered(() -> row(list(again), 1).findViewById(R.id.img).performClick());
        assertEquals(1, list(again).getCount());
        final MyMessActivity third = start(MyMessActivity.class, intent);
        until(() -> list(third).getCount() > 0);
        assertEquals(1, list(third).getCount());
    }
}
