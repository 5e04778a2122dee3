package com.ixvorio.zhangshangzu.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvorio.backend.Backend;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.ui.LoginActivity;
import com.ixvorio.zhangshangzu.ui.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: each test gets the backend replacement with a fresh state (same port for the
 * whole run, so the app's Constant.URL stays valid) and a logged-out app on its home tab.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static String url;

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
        LoginActivity login = start(LoginActivity.class);
        type(login, com.ixvorio.zhangshangzu.R.id.et_username, mobile);
        type(login, com.ixvorio.zhangshangzu.R.id.et_password, password);
        click(login, com.ixvorio.zhangshangzu.R.id.tv_login);
        until(() -> Constant.isLogin);
    }
}
