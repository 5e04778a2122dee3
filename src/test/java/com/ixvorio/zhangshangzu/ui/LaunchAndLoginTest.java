package com.ixvorio.zhangshangzu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.testing.AppTest;

import org.junit.Test;

import java.time.Duration;

public class LaunchAndLoginTest extends AppTest {

    @Test
    public void launcherReachesMainWithTheHomeTab() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        WelcomActivity welcome = (WelcomActivity) start(WelcomActivity.class, launch);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        MainActivity main = start(MainActivity.class, next);
        assertEquals(0, ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void logsInWithTheRightPasswordOnly() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_username, "13800000001");
        type(login, R.id.et_password, "wrong-password");
        click(login, R.id.tv_login);
        until(() -> toast() != null);
        assertFalse(Constant.isLogin);
        assertFalse(login.isFinishing());

        type(login, R.id.et_password, "tenant123");
        click(login, R.id.tv_login);
        until(() -> Constant.isLogin);
        assertEquals("13800000001", Constant.mUser.getMobile());
        assertTrue(login.isFinishing());
    }
}
