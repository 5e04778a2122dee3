/*
 * Covers repair requests, feedback, help, about and the settings cache clear. The form tests check
 * two things: empty required fields get their errors without anything being sent, and a complete
 * form is sent, shows its confirmation toast and closes. The repair test also shows that
 * submitting while logged out leads to the login screen. started reduces the next started intent
 * to its class name for one-line checks.
 */
package com.ixvorio.zhangshangzu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.testing.AppTest;
import com.ixvorio.zhangshangzu.testing.Robo;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Repair requests, feedback, help, about and settings. */
public class RepairFeedbackSettingsTest extends AppTest {

    private static String started() {
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void repairFromTheHomeGrid() {
        MainActivity main = start(MainActivity.class);
        GridView grid = (GridView) main.findViewById(R.id.grid);
        // Item 5 of the home grid opens the repair screen. getView builds the row view that
        // performItemClick is given.
        grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
        Intent intent = nextStarted();
        assertEquals(WeiXiuActivity.class.getName(), intent.getComponent().getClassName());

        // Not yet logged in, so submitting starts the login screen instead of sending.
        WeiXiuActivity logout = start(WeiXiuActivity.class, intent);
        click(logout, R.id.tv_zc);
        assertEquals(LoginActivity.class.getName(), started());

        login("13800000001", "tenant123");
        // The same intent is reused for a second, logged-in instance.
        WeiXiuActivity repair = start(WeiXiuActivity.class, intent);
        type(repair, R.id.et_name, "张三");
        type(repair, R.id.et_pl, "卫生间水龙头漏水");
        type(repair, R.id.et_sj, "13800000001");
        type(repair, R.id.et_yx, "zhang@example.com");
        click(repair, R.id.tv_zc);
        // The toast follows the request's answer, so the test waits for it.
        until(() -> toast() != null);
        assertEquals("提交成功，维修人员会尽快与您联系", toast());
        assertTrue(repair.isFinishing());
    }

    @Test
    public void repairRefusesEachEmptyField() {
        login("13800000001", "tenant123");
        WeiXiuActivity repair = start(WeiXiuActivity.class);
        click(repair, R.id.tv_zc);
        assertEquals("名字不能为空！", error(repair, R.id.et_name));
        assertEquals("维修信息不能为空！", error(repair, R.id.et_pl));
        assertEquals("手机号不能为空！", error(repair, R.id.et_sj));
        assertEquals("邮箱不能为空！", error(repair, R.id.et_yx));

        type(repair, R.id.et_name, "张三");
        type(repair, R.id.et_pl, "漏水");
        type(repair, R.id.et_sj, "13800000001");
        // Only the email is left empty, so it alone gets the error.
        click(repair, R.id.tv_zc);
        assertEquals("邮箱不能为空！", error(repair, R.id.et_yx));
        // After 300 ms there is still no toast and the screen is still open, so nothing was sent.
        Robo.idleFor(300);
        assertNull(toast());
        assertFalse(repair.isFinishing());
    }

    @Test
    public void feedbackFromHelpAndFeedback() {
        login("13800000001", "tenant123");
        HelpFeedBackActivity help = start(HelpFeedBackActivity.class);
        click(help, R.id.rl2);
        Intent intent = nextStarted();
        assertEquals(FanKuiActivity.class.getName(), intent.getComponent().getClassName());

        FanKuiActivity fanKui = start(FanKuiActivity.class, intent);
        click(fanKui, R.id.tv_zc);
        assertEquals("意见不能为空！", error(fanKui, R.id.et_pl));
        assertEquals("邮箱不能为空！", error(fanKui, R.id.et_yx));
        // No toast means validation stopped the submit before any request.
        assertNull(toast());

        type(fanKui, R.id.et_pl, "希望增加更多月租房源");
        type(fanKui, R.id.et_yx, "zhang@example.com");
        click(fanKui, R.id.tv_zc);
        until(() -> toast() != null);
        assertEquals("感谢您的反馈", toast());
        assertTrue(fanKui.isFinishing());
    }

    @Test
    public void helpAboutAndSettingsClearTheCache() throws IOException {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.image_five);
        // rlyt5 and rlyt4 on the Mine tab start help-feedback and settings, and their intents are
        // taken in that order for later.
        main.findViewById(R.id.rlyt5).performClick();
        Intent helpFeedBack = nextStarted();
        main.findViewById(R.id.rlyt4).performClick();
        Intent settings = nextStarted();
        assertEquals(SetingActivity.class.getName(), settings.getComponent().getClassName());

        HelpFeedBackActivity hub = start(HelpFeedBackActivity.class, helpFeedBack);
        click(hub, R.id.rl1);
        started(HelpActivity.class);
        click(hub, R.id.rl3);
        AboutActivity about = start(AboutActivity.class, nextStarted());
        assertEquals("v1.0", text(about, R.id.tv_bb));

        // A 2048-byte file under glide/img in the cache is counted in the settings size label.
        File cache = new File(app().getCacheDir(), "glide/img");
        cache.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(new byte[2048]);
        }
        SetingActivity seting = start(SetingActivity.class, settings);
        // 2 KB of ours, and whatever the app's own caches hold
        assertTrue(text(seting, R.id.tv_qc).matches("清除缓存\\([0-9.]+KB\\)"));
        // Clearing deletes the file and resets the label to zero bytes.
        click(seting, R.id.tv_qc);
        assertFalse(cache.exists());
        assertEquals("清除缓存(0B)", text(seting, R.id.tv_qc));
    }
}
