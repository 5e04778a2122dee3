/*
 * Tests the account tasks end to end: the splash screen's automatic login, logging in with and
 * without a remembered password, registration, password reset, logging out, binding another mobile
 * number and changing the password. Before each test, System.out is split so that everything
 * printed still reaches the console and is also kept in log. sms then reads a verification code
 * from there, the way the phone's owner would read it. Saved logins are checked in the "settings"
 * shared preferences, and results of other screens are handed back with forResult and answer, or
 * directly through receiveResult. Every test leaves System.out and the location properties as it
 * found them.
 */
package com.ixvorio.zhangshangzu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.ixvorio.backend.Backend;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.fragment.FragmnetMine;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.testing.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs 1-5 (launch, log in, register, forgotten password, log out), 32 (bind mobile), 33 (change password). */
public class AccountTest extends AppTest {
    /**
     * Everything written to System.out during the test; guarded by its own lock because backend
     * threads write while the test thread reads.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * The System.out in place before the test, put back afterwards.
     */
    private PrintStream out;

    /** The backend writes its SMS to System.out: read it there as the phone's owner would read the SMS. */
    @Before
    public void readBackendLog() throws UnsupportedEncodingException {
        out = System.out;
        // Each byte goes to the original stream and is also kept in log, so console output is
        // unchanged.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (log) {
                    log.write(b);
                }
            }
        }, true, "UTF-8"));
    }

    /**
     * The location properties are cleared after every test, since only the launch test sets them.
     */
    @After
    public void restore() {
        System.setOut(out);
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lng");
        System.clearProperty("baidu.location.city");
    }

    /** The code the backend last sent to mobile for key, once it has been sent. */
    private String sms(String mobile, String key) {
        // Matches the SMS line for this mobile number and key, and captures the six digits after
        // any non-digits that follow it.
        final Pattern p = Pattern.compile("SMS to " + mobile + " \\(" + key + "\\): \\D*(\\d{6})");
        final String[] code = new String[1];
        until(() -> {
            String text;
            synchronized (log) {
                text = new String(log.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
            }
            Matcher m = p.matcher(text);
            // Keeps the last match, so a code sent again replaces an older one.
            while (m.find()) {
                code[0] = m.group(1);
            }
            return code[0] != null;
        });
        return code[0];
    }

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; the tests expect the app to store its login under these keys.
        return app().getSharedPreferences("settings", 0);
    }

    /**
     * Taps the first touchable TextView whose text equals label exactly, and fails when there is
     * none.
     */
    private static void clickText(View root, String label) {
        for (View v : root.getTouchables()) {
            if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals(label)) {
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    private static WelcomActivity launch() {
        WelcomActivity welcome = start(WelcomActivity.class,
                app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        // The launch is done only once Constant.LA is non-empty, that is, once the location has
        // been stored.
        until(() -> Constant.LA.length() > 0);
        return welcome;
    }

    // job 1
    @Test
    public void launchLogsTheSavedUserInAndStoresTheFix() {
        // The test expects this position to end up in Constant.LA and Constant.LO during the
        // launch.
        System.setProperty("baidu.location.lat", "30.2741");
        System.setProperty("baidu.location.lng", "120.1551");
        System.setProperty("baidu.location.city", "杭州市");
        // Cleared beforehand so that launch's wait, and the assertions below, see only values set
        // by this launch.
        Constant.LA = "";
        Constant.LO = "";
        // The saved login of the landlord account, whose uid is "2".
        prefs().edit().putString("username", "13800000002").putString("password", "landlord123").commit();
        launch();
        until(() -> Constant.isLogin);
        assertEquals("2", Constant.mUser.getUid());
        assertEquals("30.2741", Constant.LA);
        assertEquals("120.1551", Constant.LO);
        // Moves the looper clock 4 seconds ahead, past the splash delay, after which MainActivity
        // must start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aStaleSavedPasswordIsToastedAndTheAppStillOpens() {
        // A saved password the backend rejects: a toast, no login, and MainActivity still opens.
        prefs().edit().putString("username", "13800000002").putString("password", "old-password").commit();
        start(WelcomActivity.class);
        waitToast("用户名或密码错误");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(Constant.isLogin);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void afterTheFirstStartAFailedOrUnansweredAutoLoginStillOpensMain() {
        // With first set to false the splash is past its first start; a failed auto-login must
        // still open main.
        prefs().edit().putBoolean("first", false).putString("username", "13800000002")
                .putString("password", "old-password").commit();
        start(WelcomActivity.class);
        waitToast("用户名或密码错误");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // With the backend stopped the login gets no answer, yet the splash still finishes and
        // starts main.
        Backend.stop();
        WelcomActivity offline = start(WelcomActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        until(offline::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theSplashOpensMainOnceAndNotAfterItIsLeft() {
        ActivityController<WelcomActivity> c = Robolectric.buildActivity(WelcomActivity.class).setup();
        // A pause and resume must not schedule a second start; the later assertNull proves exactly
        // one.
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
        // A splash destroyed before its delay ends starts nothing.
        Robolectric.buildActivity(WelcomActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(nextStarted());
    }

    // job 2
    @Test
    public void gatedPlacesOpenLoginAndARememberedLoginIsUsedAtTheNextLaunch() {
        MainActivity main = start(MainActivity.class);
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.viewpager);
        // Logged out, both gated tab buttons start the login screen and the pager stays on page 0.
        click(main, R.id.image_three);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(main, R.id.image_four);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, pager.getCurrentItem());
        click(main, R.id.image_five);
        View mine = tab(main, FragmnetMine.class);
        // The Mine tab's first row also leads to login, which open starts.
        mine.findViewById(R.id.rlyt1).performClick();
        idle();

        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_username, "13800000001");
        type(login, R.id.et_password, "wrong-password");
        click(login, R.id.tv_login);
        // A wrong password waits for any toast and leaves the user logged out with the login
        // screen open.
        until(() -> toast() != null);
        assertFalse(Constant.isLogin || login.isFinishing());
        // Remember is checked, so the check flag and the password are saved.
        login(login, "13800000001", "tenant123", true);
        assertTrue(login.isFinishing());
        assertTrue(prefs().getBoolean("check", false));
        assertEquals("tenant123", prefs().getString("password", ""));
        click(main, R.id.image_four);
        // Logged in, the orders button now switches the pager to page 3.
        assertEquals(3, pager.getCurrentItem());

        // Clears the login as a new launch would, so only the saved credentials can log in again.
        Constant.isLogin = false;
        Constant.mUser = null;
        start(WelcomActivity.class);
        until(() -> Constant.isLogin);
        assertEquals("1", Constant.mUser.getUid());
        LoginActivity again = start(LoginActivity.class);
        // The remembered password is filled in on the next login screen.
        assertEquals("tenant123", text(again, R.id.et_password));
    }

    @Test
    public void withoutRememberThePasswordIsNotKeptNorUsedAtLaunch() {
        login("13800000001", "tenant123");
        // Without remember the saved password is empty, not absent: the default "x" is not
        // returned.
        assertEquals("", prefs().getString("password", "x"));
        assertFalse(prefs().getBoolean("check", true));
        Constant.isLogin = false;
        Constant.mUser = null;
        start(WelcomActivity.class);
        // Five seconds of looper time, past the splash delay, and still no automatic login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(Constant.isLogin);
        LoginActivity again = start(LoginActivity.class);
        // The mobile number is kept even though the password is not.
        assertEquals("13800000001", text(again, R.id.et_username));
        assertEquals("", text(again, R.id.et_password));
    }

    // job 3
    @Test
    public void registersWithAnSmsCodeAndTheAgreementThenLogsIn() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_to_reg);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_reg).getVisibility());
        type(login, R.id.et_reg_mobile, "13900000009");
        // Requests the code, which sms then reads from the backend's output.
        click(login, R.id.tv_hq);
        type(login, R.id.et_reg_code, sms("13900000009", "reg"));
        type(login, R.id.et_reg_pass, "renter99");

        click(login, R.id.tv_xieyi);
        // The agreement screen is started for result with request code 2; answer hands its result
        // back, which checks the agree box.
        Intent agreement = forResult(login, 2);
        XieYiActivity xieyi = start(XieYiActivity.class, agreement);
        clickText(xieyi.getWindow().getDecorView(), "同意");
        answer(login, xieyi);
        assertTrue(((CheckBox) login.findViewById(R.id.cb_agree)).isChecked());

        click(login, R.id.tv_reg);
        waitToast("注册成功");
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login).getVisibility());
        // Logging in without typing works, so registration left the new credentials in the login
        // fields.
        click(login, R.id.tv_login);
        until(() -> Constant.isLogin);
        assertEquals("13900000009", Constant.mUser.getMobile());
    }

    @Test
    public void registrationChecksItsFieldsTheAgreementAndTheCode() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_to_reg);
        // A seven-digit number, an empty code and a five-character password each get an error on
        // their own field.
        type(login, R.id.et_reg_mobile, "1390000");
        type(login, R.id.et_reg_pass, "12345");
        click(login, R.id.tv_reg);
        assertNotNull(error(login, R.id.et_reg_mobile));
        assertEquals("不允许空！", error(login, R.id.et_reg_code));
        assertEquals("密码长度不够！", error(login, R.id.et_reg_pass));

        type(login, R.id.et_reg_mobile, "13800000001");
        click(login, R.id.tv_hq);
        // A number already registered is refused when a code is requested.
        waitToast("该手机号已注册");

        type(login, R.id.et_reg_mobile, "13900000009");
        type(login, R.id.et_reg_code, "000000");
        type(login, R.id.et_reg_pass, "renter99");
        click(login, R.id.tv_reg);
        // With the agree box unchecked the agreement toast comes first, before the code is
        // checked.
        assertEquals("请先阅读并同意用户协议", toast());
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        click(login, R.id.tv_reg);
        waitToast("验证码错误");
        // A wrong code leaves the registration form on screen.
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_reg).getVisibility());
    }

    // job 4
    @Test
    public void resetsAForgottenPasswordBySmsAndLogsInWithIt() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_forget);
        // The reset screen is started for result with request code 1.
        Intent find = forResult(login, 1);
        FindPassActivity fp = start(FindPassActivity.class, find);
        type(fp, R.id.et_sjh, "13800000004");
        click(fp, R.id.tv_hq);
        // The code button is disabled once a code has been sent.
        assertFalse(fp.findViewById(R.id.tv_hq).isEnabled());
        type(fp, R.id.et_yzm, sms("13800000004", "find"));
        type(fp, R.id.et_new, "fresh456");
        type(fp, R.id.et_again, "fresh456");
        click(fp, R.id.tv_xyb);
        until(fp::isFinishing);
        // Hands the reset screen's result back by hand; it fills the login screen's username.
        shadowOf(login).receiveResult(find, shadowOf(fp).getResultCode(), shadowOf(fp).getResultIntent());
        assertEquals("13800000004", text(login, R.id.et_username));
        // No typing is needed, so the reset also left the new password in the login fields.
        click(login, R.id.tv_login);
        until(() -> Constant.isLogin);
        assertEquals("4", Constant.mUser.getUid());
    }

    @Test
    public void passwordResetRefusesBadInputAnUnknownNumberAndAWrongCode() {
        FindPassActivity fp = start(FindPassActivity.class);
        // An empty number is refused before any request; an unregistered one is refused by the
        // backend.
        click(fp, R.id.tv_hq);
        assertEquals("不允许空！", error(fp, R.id.et_sjh));
        type(fp, R.id.et_sjh, "13999999999");
        click(fp, R.id.tv_hq);
        waitToast("该手机号未注册");

        type(fp, R.id.et_sjh, "13800000004");
        type(fp, R.id.et_yzm, "123456");
        type(fp, R.id.et_new, "fresh456");
        type(fp, R.id.et_again, "fresh457");
        click(fp, R.id.tv_xyb);
        // Field checks come before the code: mismatched passwords, then a three-character one, and
        // only then the wrong code.
        assertEquals("两次密码不一样!", error(fp, R.id.et_again));
        type(fp, R.id.et_new, "abc");
        type(fp, R.id.et_again, "abc");
        click(fp, R.id.tv_xyb);
        assertEquals("密码长度不够！", error(fp, R.id.et_new));
        type(fp, R.id.et_new, "fresh456");
        type(fp, R.id.et_again, "fresh456");
        click(fp, R.id.tv_xyb);
        waitToast("验证码错误");
        assertFalse(fp.isFinishing());
    }

    // job 5
    @Test
    public void logOutClearsTheSavedLoginAndOpensLogin() {
        LoginActivity login = start(LoginActivity.class);
        // Remember is checked, so logging out must clear saved values that really exist.
        login(login, "13800000001", "tenant123", true);
        // mineTab keeps main open until the test ends, as a running app would.
        mineTab();
        EditUserInfoActivity edit = start(EditUserInfoActivity.class);
        click(edit, R.id.tv_tcdl);
        assertFalse(Constant.isLogin);
        assertNull(Constant.mUser);
        // Username and password are saved as empty strings, so the default "x" is not returned.
        assertEquals("", prefs().getString("username", "x"));
        assertEquals("", prefs().getString("password", "x"));
        assertTrue(edit.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        login("13800000002", "landlord123");
        mineTab();
        synchronized (log) {
            // After the second login the log must show the push alias set to the landlord's uid,
            // 2.
            assertTrue(new String(log.toByteArray(), java.nio.charset.StandardCharsets.UTF_8).contains("[jpush] alias 2"));
        }
    }

    // job 32
    @Test
    public void bindsANewMobileWithAnSmsCode() {
        login("13800000001", "tenant123");
        // A controller keeps the profile screen, so it can be stopped while binding and restarted
        // to show the new number.
        ActivityController<EditUserInfoActivity> c = Robolectric.buildActivity(EditUserInfoActivity.class).setup();
        EditUserInfoActivity edit = c.get();
        click(edit, R.id.et_sjh);
        c.pause().stop();
        YanZhenActivity yz = open(YanZhenActivity.class);
        type(yz, R.id.et_phone, "13900000001");
        click(yz, R.id.tv_hq);
        // The code button is disabled once a code is sent, and submit is enabled once a code is
        // typed.
        assertFalse(yz.findViewById(R.id.tv_hq).isEnabled());
        type(yz, R.id.et_yzm, sms("13900000001", "bind"));
        assertTrue(yz.findViewById(R.id.tv_dl).isEnabled());
        click(yz, R.id.tv_dl);
        until(yz::isFinishing);
        // The saved username follows the newly bound number.
        assertEquals("13900000001", prefs().getString("username", ""));
        c.restart().resume();
        assertEquals("13900000001", text(edit, R.id.et_sjh));
        Constant.isLogin = false;
        // The new number now logs in to the same account, uid "1".
        login("13900000001", "tenant123");
        assertEquals("1", Constant.mUser.getUid());
    }

    @Test
    public void bindingRefusesABadNumberATakenOneAndAWrongCode() {
        login("13800000001", "tenant123");
        YanZhenActivity yz = start(YanZhenActivity.class);
        // A number not starting with 1 gets a format error before any request.
        type(yz, R.id.et_phone, "2390000000");
        click(yz, R.id.tv_hq);
        assertEquals("手机号格式不对!", error(yz, R.id.et_phone));
        type(yz, R.id.et_phone, "13800000002");
        click(yz, R.id.tv_hq);
        waitToast("该手机号已被绑定");
        // A number already bound elsewhere is refused and the code button is enabled again.
        assertTrue(yz.findViewById(R.id.tv_hq).isEnabled());
        type(yz, R.id.et_phone, "13900000001");
        click(yz, R.id.tv_hq);
        waitToast("验证码已发送");
        type(yz, R.id.et_yzm, "1234");
        // Four digits already enable submit; the backend alone rejects a wrong code.
        assertTrue(yz.findViewById(R.id.tv_dl).isEnabled());
        type(yz, R.id.et_yzm, "12345");
        click(yz, R.id.tv_dl);
        waitToast("验证码错误");
        assertFalse(yz.isFinishing());
        click(yz, R.id.image_back);
        // Leaving with back keeps the old number on the profile screen.
        assertEquals("13800000001", text(start(EditUserInfoActivity.class), R.id.et_sjh));
    }

    // job 33
    @Test
    public void changesTheLoginPasswordAndLogsInAgainWithIt() {
        LoginActivity login = start(LoginActivity.class);
        // Remember is checked, so the saved password must follow the change.
        login(login, "13800000001", "tenant123", true);
        EditUserInfoActivity edit = start(EditUserInfoActivity.class);
        click(edit, R.id.rlyt_pass);
        ChangePassActivity cp = open(ChangePassActivity.class);
        type(cp, R.id.et_old, "tenant123");
        type(cp, R.id.et_new, "tenant456");
        type(cp, R.id.et_again, "tenant456");
        click(cp, R.id.tv_tj);
        until(cp::isFinishing);
        assertEquals("tenant456", prefs().getString("password", ""));
        Intent next = nextStarted();
        // After the change the app starts login with jump 0, and the test then starts that screen
        // with this intent.
        assertEquals(0, next.getIntExtra("jump", -1));
        LoginActivity again = start(LoginActivity.class, next);
        // Logged out by hand, so the wait ends only after the login with the new password
        // succeeds.
        Constant.isLogin = false;
        click(again, R.id.tv_login);
        until(() -> Constant.isLogin);
    }

    @Test
    public void passwordChangeChecksItsFieldsAndTheOldPassword() {
        login("13800000001", "tenant123");
        ChangePassActivity cp = start(ChangePassActivity.class);
        click(cp, R.id.tv_tj);
        // Checks run in order: empty fields, a new password equal to the old one, mismatched
        // copies, then the backend's check of the old password.
        assertEquals("不允许空！", error(cp, R.id.et_old));
        type(cp, R.id.et_old, "tenant123");
        type(cp, R.id.et_new, "tenant123");
        type(cp, R.id.et_again, "tenant123");
        click(cp, R.id.tv_tj);
        assertEquals("新旧密码一样!", error(cp, R.id.et_again));
        type(cp, R.id.et_new, "tenant456");
        type(cp, R.id.et_again, "tenant789");
        click(cp, R.id.tv_tj);
        assertEquals("两次密码不一样!", error(cp, R.id.et_again));
        type(cp, R.id.et_old, "wrong123");
        type(cp, R.id.et_again, "tenant456");
        click(cp, R.id.tv_tj);
        waitToast("原密码错误");
        assertFalse(cp.isFinishing());
    }
}
