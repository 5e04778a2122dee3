package com.ixvorio.zhangshangzu;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixvorio.backend.Backend;
import com.ixvorio.zhangshangzu.testing.Robo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * Starts the app: the backend replacement, then the launcher activity from the manifest under Robolectric;
 * follows the screens it opens (Welcome, then Main), prints the text of each, and lets the network answers
 * arrive. Not part of the test run; start it with
 *
 *   mvn -q test -Dtest=AppLauncher [-Dapp.wait=5]
 *
 * AppScreenshot does the same and also writes a PNG (x86 only).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        if (System.getProperty("zsz.url") == null) {
            System.setProperty("zsz.url", Backend.start(0));
        }
        // a phone has a location fix: 武林广场, 杭州, unless -Dbaidu.location.lat and .lng give another
        if (System.getProperty("baidu.location.lat") == null && System.getProperty("baidu.location.lng") == null) {
            System.setProperty("baidu.location.lat", "30.27733");
            System.setProperty("baidu.location.lng", "120.17044");
            System.setProperty("baidu.location.city", "杭州市");
            System.setProperty("baidu.location.addr", "浙江省杭州市拱墅区武林广场1号");
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        long waitSeconds = Long.parseLong(System.getProperty("app.wait", "5"));

        Activity activity = show(intent);
        for (int hop = 0; hop < 5; hop++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(waitSeconds));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("APP> " + activity.getClass().getSimpleName() + " started "
                    + next.getComponent().getShortClassName() + (activity.isFinishing() ? " and finished" : ""));
            activity = show(next);
        }
        String png = System.getProperty("app.screenshot");
        if (png != null) {
            Robo.screenshot(activity, new File(png));
            System.out.println("APP> screenshot: " + png);
        }
    }

    private static Activity show(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // let the backend's answers arrive and the images load
        Robo.idleFor(2000);
        System.out.println("APP> screen: " + cls.getSimpleName());
        for (String text : Robo.visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("APP>   " + text);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("APP> toast: " + ShadowToast.getTextOfLatestToast());
        }
        return activity;
    }
}
