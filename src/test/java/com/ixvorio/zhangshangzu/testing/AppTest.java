package com.ixvorio.zhangshangzu.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvorio.backend.Backend;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.refresh.PullToRefreshLayout;
import com.ixvorio.zhangshangzu.ui.LoginActivity;
import com.ixvorio.zhangshangzu.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: each test gets the backend replacement with a fresh state (same port for the
 * whole run, so the app's Constant.URL stays valid) and a logged-out app on its home tab.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static String url;
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void freshBackendAndLoggedOut() throws IOException {
        if (url == null) {
            url = Backend.start(0);
            System.setProperty("zsz.url", url);
        } else {
            Backend.start(Integer.parseInt(url.replaceAll(".*:(\\d+)/json", "$1")));
        }
        Constant.isLogin = false;
        Constant.mUser = null;
        MainActivity.current = 0;
    }

    @After
    public void closeOpened() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts an activity as the app would, with the given intent (or none). */
    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, null);
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    protected static void until(BooleanSupplier done) {
        Robo.idleMainUntil(done, 10_000);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static CharSequence error(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Text of the latest toast: the app's own toasts carry it in the view of layout_toast. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return text(toast.getView(), com.ixvorio.zhangshangzu.R.id.text);
    }

    /** Logs in through the app's own login screen and waits for the answer. */
    protected static void login(String mobile, String password) {
        login(start(LoginActivity.class), mobile, password, false);
    }

    /** Logs in on the given login screen, with or without "remember password", and waits for the answer. */
    protected static void login(LoginActivity login, String mobile, String password, boolean remember) {
        type(login, com.ixvorio.zhangshangzu.R.id.et_username, mobile);
        type(login, com.ixvorio.zhangshangzu.R.id.et_password, password);
        ((CheckBox) login.findViewById(com.ixvorio.zhangshangzu.R.id.cb_remember)).setChecked(remember);
        click(login, com.ixvorio.zhangshangzu.R.id.tv_login);
        until(() -> Constant.isLogin);
    }

    protected static void waitToast(String text) {
        until(() -> text.equals(toast()));
    }

    /** The next activity the app started, which must be of class cls. */
    protected static Intent started(Class<?> cls) {
        Intent next = nextStarted();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Starts the screen the app started next, which must be of class cls. */
    protected static <T extends Activity> T open(Class<T> cls) {
        return start(cls, started(cls));
    }

    /** The intent the activity started for result with this request code, as the device sees it. */
    protected static Intent forResult(Activity a, int requestCode) {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(requestCode, r.requestCode);
        return r.intent;
    }

    /** Hands the result of a finished screen back to the activity that started it for result, as the system does. */
    protected static void answer(Activity caller, Activity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        idle();
    }

    /** Taps an item of the popup window shown last. */
    protected static void popup(int item) {
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        idle();
    }

    /** Taps the OK button of the confirm dialog on screen. */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The view of MainActivity's tab fragment of class cls. */
    protected static View tab(MainActivity main, Class<? extends Fragment> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(cls.getSimpleName());
    }

    /** Main on the Mine tab; it is destroyed after the test, as leaving the app does (its tab is static). */
    protected MainActivity mineTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(main);
        idle();
        click(main.get(), com.ixvorio.zhangshangzu.R.id.image_five);
        return main.get();
    }

    /** The list of a screen's pull-to-refresh layout (refresh_view). */
    protected static ListView list(Activity a) {
        return (ListView) ((PullToRefreshLayout) a.findViewById(com.ixvorio.zhangshangzu.R.id.refresh_view))
                .getPullableView();
    }

    /** The view of an adapter row, as the list draws it. */
    protected static View row(AdapterView<?> list, int pos) {
        return list.getAdapter().getView(pos, null, list);
    }

    /** The text of view id in every row of a list, as its adapter draws them. */
    protected static List<String> rows(AdapterView<?> list, int id) {
        List<String> out = new ArrayList<>();
        Adapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.add(text(row(list, i), id));
        }
        return out;
    }

    protected static void clickItem(AdapterView<?> list, int position) {
        Adapter a = list.getAdapter();
        list.performItemClick(row(list, position), position, a.getItemId(position));
        idle();
    }

    /** A finger tap on the row of a list at position pos as the list shows it. */
    protected static void tap(ListView list, int pos) {
        View row = list.getChildAt(pos - list.getFirstVisiblePosition());
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, row.getLeft() + 10, row.getTop() + 10, 0));
        }
    }

    /** Drags the pull-to-refresh layout up far enough to load more. */
    protected static void pullUp(ViewGroup layout) {
        View pullable = layout.getChildAt(0);
        if (pullable instanceof ScrollView) {
            pullable.scrollTo(0, 100000);
        } else {
            ((ListView) pullable).setSelection(((ListView) pullable).getCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 1000}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        idle();
    }

    /** The list scrolled to its top, then a finger drag down on its pull layout: refreshes. */
    protected static void pullDown(ListView list) {
        float dy = 2000;
        list.setSelection(0);
        idle();
        View layout = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300 + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
        idle();
    }

    /** A plain POST to the backend, as any client would send it (kv: names and values); the text of the answer. */
    protected static String post(String endpoint, String... kv) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        return new String(http(System.getProperty("zsz.url") + "/" + endpoint + ".php", body.toString()),
                StandardCharsets.UTF_8);
    }

    /** A plain GET, e.g. of an image the backend serves; the bytes of the answer. */
    protected static byte[] get(String url) throws IOException {
        return http(url, null);
    }

    private static byte[] http(String url, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
