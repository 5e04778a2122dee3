package com.ixvorio.zhangshangzu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.refresh.PullToRefreshLayout;
import com.ixvorio.zhangshangzu.testing.AppTest;
import com.ixvorio.zhangshangzu.ui.EditUserInfoActivity;
import com.ixvorio.zhangshangzu.ui.KeyCodeActivity;
import com.ixvorio.zhangshangzu.ui.LoginActivity;
import com.ixvorio.zhangshangzu.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Job 25: the tenant's room keys (MainActivity tab 2) and a room's key. */
public class KeyTest extends AppTest {

    private MainActivity main;

    private ListView keysTab(int rows) {
        login("13800000001", "tenant123");
        main = start(MainActivity.class);
        click(main, R.id.image_three);
        ListView keys = (ListView) ((PullToRefreshLayout) tab(main, FragmnetKey.class).findViewById(R.id.pull))
                .getPullableView();
        until(() -> keys.getAdapter().getCount() == rows);
        return keys;
    }

    @Test
    public void showsTheKeyOfARoomInStay() {
        ListView keys = keysTab(3);
        assertEquals("2幢808室", text(row(keys, 0), R.id.tv));
        keys.performItemClick(null, 0, 0);
        KeyCodeActivity key = open(KeyCodeActivity.class);
        View root = key.getWindow().getDecorView();
        assertEquals("2栋8层808室", text(root, R.id.tv_room));
        assertTrue(text(root, R.id.tv_date).matches("\\d{4}-\\d\\d-\\d\\d 14:00 至 \\d{4}-\\d\\d-\\d\\d 12:00"));
        assertEquals("13800000001", text(root, R.id.tv_mobile));
    }

    @Test
    public void aRefreshWithoutNetworkPutsTheListBack() {
        ListView keys = keysTab(3);
        for (NetworkInfo n : ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(n).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        pullDown(keys);
        assertEquals(0, keys.getTop());
    }

    /** Logs out from the Mine tab's profile screen and logs in as another user on the login screen it opens. */
    private static void logInAs(MainActivity main, String mobile, String password) {
        click(main, R.id.image_five);
        tab(main, FragmnetMine.class).findViewById(R.id.image_user_logo).performClick();
        idle();
        click(open(EditUserInfoActivity.class), R.id.tv_tcdl);
        login(open(LoginActivity.class), mobile, password, false);
    }

    @Test
    public void showsTheKeysOfTheUserLoggedInNow() {
        ListView keys = keysTab(3);
        logInAs(main, "13800000003", "cleaner123");
        click(main, R.id.image_three);
        until(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // the cleaner has no keys
        assertEquals(0, keys.getAdapter().getCount());
    }

    @Test
    public void refusesARoomSomeoneLivesInOrNotYetCleaned() throws Exception {
        // the unpaid order for the same room after the current stay, paid: its key is refused while
        // the stay lasts
        assertTrue(post("user_order_pay", "uid", "1", "oid", "4", "type", "account", "paypwd", "123456").contains("\"result\":\"1\""));
        ListView keys = keysTab(4);
        keys.performItemClick(null, 1, 1);
        assertEquals("此房间已有人入住", toast());
        assertNull(nextStarted());

        // the cleaner checks the current stay out: the room waits for cleaning
        assertTrue(post("user_clean_house", "uid", "3", "key", "house_refund", "oid", "5", "yajin", "100").contains("\"result\":\"1\""));
        pullDown(keys);
        until(() -> keys.getAdapter().getCount() == 3);
        // the refresh asked afresh, not below the newest key of the first load
        List<ShadowLog.LogItem> asked = ShadowLog.getLogsForTag("FragmnetKey");
        assertTrue(asked.get(asked.size() - 1).msg.matches("(?s).*maxid=[,}].*"));
        keys.performItemClick(null, 0, 0);
        assertEquals("此房间还未保洁", toast());
        assertNull(nextStarted());
    }
}
