package com.ixvorio.zhangshangzu.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.fragment.FragmnetMine;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.testing.AppTest;
import com.ixvorio.zhangshangzu.util.GlideUtil;
import com.ixvorio.zhangshangzu.util.ImageUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Jobs 30 (edit profile), 31 (avatar), 34 (real-name verification) and 35 (become a landlord). */
public class ProfileTest extends AppTest {

    /**
     * The device's media provider: for an app targeting SDK 22 the framework has a camera's file:// output
     * scanned by it before the camera starts; this one answers the scan with the file itself.
     */
    public static class DeviceMedia extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri u) {
            return null;
        }

        @Override
        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void deviceWithStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    private static byte[] http(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                b.write(buf, 0, n);
            }
            return b.toByteArray();
        }
    }

    /** The user's profile as the backend holds it (the landlord-profile endpoint). */
    private static JsonObject detail(String uid) throws IOException {
        String json = new String(http(System.getProperty("zsz.url") + "/user_detail.php", "uid=" + uid), StandardCharsets.UTF_8);
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("d").getAsJsonObject("userDetail");
    }

    private static String str(JsonObject o, String k) {
        return o.get(k).getAsString();
    }

    private static Intent forResult(Activity a, int requestCode) {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(requestCode, r.requestCode);
        return r.intent;
    }

    private static <T extends Activity> T open(Class<T> cls) {
        Intent next = nextStarted();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return start(cls, next);
    }

    private static void popup(int item) {
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        idle();
    }

    /** A picture file as the camera or the gallery would leave it. */
    private static void picture(File f) throws IOException {
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static View mineTab(MainActivity main) {
        click(main, R.id.image_five);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmnetMine) {
                return f.getView();
            }
        }
        throw new AssertionError("no Mine tab");
    }

    private static void pickDate(int y, int m, int d) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(y, m, d);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void waitToast(String text) {
        until(() -> text.equals(toast()));
    }

    /** Fills the verification form: the front from the gallery, the back from the camera, then submits. */
    private static void submitCard(CheckCardActivity card, String name, String id) throws IOException {
        type(card, R.id.et_sj, name);
        type(card, R.id.et_yyzz, id);
        click(card, R.id.img_add_id);
        popup(R.id.item_popupwindows_Photo);
        Intent pick = forResult(card, 2);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File gallery = new File(app().getCacheDir(), "front.jpg");
        picture(gallery);
        shadowOf(card).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gallery)));
        click(card, R.id.img_add_idback);
        popup(R.id.item_popupwindows_camera);
        Intent camera = forResult(card, 1);
        picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(card).receiveResult(camera, Activity.RESULT_OK, null);
        click(card, R.id.tv_dl);
        until(card::isFinishing);
        assertEquals("提交成功，等待审核", toast());
        assertEquals("0", Constant.mUser.getIdcard_chk());
    }

    private static void relogin(String mobile, String password) {
        Constant.isLogin = false;
        login(mobile, password);
    }

    // job 30
    @Test
    public void editsNicknameGenderBirthdayAndAddress() throws IOException {
        login("13800000001", "tenant123");
        MainActivity main = start(MainActivity.class);
        mineTab(main).findViewById(R.id.image_user_logo).performClick();
        idle();
        EditUserInfoActivity edit = open(EditUserInfoActivity.class);
        assertEquals("小租", text(edit.getWindow().getDecorView(), R.id.et_nicheng));
        type(edit, R.id.et_nicheng, "租客小王");
        ((RadioButton) edit.findViewById(R.id.rb_gril)).setChecked(true);
        type(edit, R.id.et_czd, "杭州市拱墅区");
        click(edit, R.id.et_sr);
        pickDate(1995, 4, 20);
        assertEquals("1995-5-20", text(edit.getWindow().getDecorView(), R.id.et_sr));
        click(edit, R.id.tv_wc);
        waitToast("保存成功");

        JsonObject held = detail("1");
        assertEquals("租客小王", str(held, "nikename"));
        assertEquals("女", str(held, "gender"));
        assertEquals("1995-5-20", str(held, "birthday"));
        assertEquals("杭州市拱墅区", str(held, "address"));
        assertEquals("租客小王", Constant.mUser.getNikename());
    }

    @Test
    public void aFutureBirthdayIsRefusedAndAnEmptyNicknameIsNotSaved() throws IOException {
        login("13800000001", "tenant123");
        EditUserInfoActivity edit = start(EditUserInfoActivity.class);
        click(edit, R.id.et_sr);
        java.util.Calendar next = java.util.Calendar.getInstance();
        next.add(java.util.Calendar.DATE, 2);
        pickDate(next.get(java.util.Calendar.YEAR), next.get(java.util.Calendar.MONTH), next.get(java.util.Calendar.DATE));
        assertTrue(toast().startsWith("请确保生日在当前日期前"));
        assertEquals("1992-6-18", text(edit.getWindow().getDecorView(), R.id.et_sr));

        type(edit, R.id.et_nicheng, "");
        click(edit, R.id.tv_wc);
        waitToast("昵称不能为空");
        assertEquals("小租", str(detail("1"), "nikename"));
    }

    // job 31
    @Test
    public void changesTheAvatarWithTheCameraAndCrop() throws IOException {
        login("13800000001", "tenant123");
        String before = Constant.mUser.getImg();
        EditUserInfoActivity edit = start(EditUserInfoActivity.class);
        click(edit, R.id.image_user_logo);
        popup(R.id.item_popupwindows_camera);
        Intent camera = forResult(edit, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(shot.getPath()));
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = forResult(edit, 2);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(shot, crop.getData());
        Bundle cropped = new Bundle();
        cropped.putParcelable("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtras(cropped));
        waitToast("头像上传成功");

        String img = Constant.mUser.getImg();
        assertNotEquals(before, img);
        assertArrayEquals(Files.readAllBytes(ImageUtil.logoFile.toPath()), http(GlideUtil.URLIMG + img, null));
        assertEquals(img, str(detail("1"), "img"));
    }

    // job 34
    @Test
    public void verificationGoesUnderReviewThenPasses() throws IOException {
        login("13800000004", "newuser123");
        ActivityController<EditUserInfoActivity> c = Robolectric.buildActivity(EditUserInfoActivity.class).setup();
        EditUserInfoActivity edit = c.get();
        assertEquals("未提交认证", text(edit.getWindow().getDecorView(), R.id.tv_realname));
        click(edit, R.id.rlyt_real_name);
        submitCard(open(CheckCardActivity.class), "陈新", "33010619900307201x");

        c.pause().stop().restart().resume();
        assertEquals("认证审核中", text(edit.getWindow().getDecorView(), R.id.tv_realname));
        click(edit, R.id.rlyt_real_name);
        assertEquals(ShenHeActivity.class.getName(), nextStarted().getComponent().getClassName());

        relogin("13800000004", "newuser123");
        EditUserInfoActivity later = start(EditUserInfoActivity.class);
        assertEquals("认证成功", text(later.getWindow().getDecorView(), R.id.tv_realname));
        click(later, R.id.rlyt_real_name);
        assertEquals("已认证成功！", toast());
    }

    @Test
    public void aRefusedVerificationShowsItsReasonAndCanBeRetried() throws IOException {
        login("13800000004", "newuser123");
        CheckCardActivity card = start(CheckCardActivity.class);
        click(card, R.id.tv_dl);
        assertEquals("不允许空！", ((android.widget.EditText) card.findViewById(R.id.et_sj)).getError());
        assertEquals("不允许空！", ((android.widget.EditText) card.findViewById(R.id.et_yyzz)).getError());
        submitCard(card, "陈新", "330106199003072010");

        relogin("13800000004", "newuser123");
        EditUserInfoActivity edit = start(EditUserInfoActivity.class);
        assertEquals("认证失败", text(edit.getWindow().getDecorView(), R.id.tv_realname));
        click(edit, R.id.rlyt_real_name);
        ShenHeFailActivity fail = open(ShenHeFailActivity.class);
        assertEquals("身份证号码不正确", text(fail.getWindow().getDecorView(), R.id.tv_cause));
        click(fail, R.id.tv_ty);
        assertTrue(fail.isFinishing());
        submitCard(open(CheckCardActivity.class), "陈新", "33010619900307201X");
        relogin("13800000004", "newuser123");
        assertEquals("1", Constant.mUser.getIdcard_chk());
    }

    // job 35
    @Test
    public void becomesALandlordFromMineAndFromBooking() throws IOException {
        login("13800000004", "newuser123");
        HouseDetailActivity house = start(HouseDetailActivity.class, new Intent().putExtra("id", "1"));
        until(() -> house.findViewById(R.id.tv_money) != null && text(house.getWindow().getDecorView(), R.id.tv_money).length() > 0);
        click(house, R.id.tv_ljgm);
        assertEquals(ChengWeiFdActivity.class.getName(), nextStarted().getComponent().getClassName());

        MainActivity main = start(MainActivity.class);
        View mine = mineTab(main);
        assertEquals("成为房东", text(mine, R.id.tv2));
        mine.findViewById(R.id.rlyt2).performClick();
        idle();
        ChengWeiFdActivity fd = open(ChengWeiFdActivity.class);
        click(fd, R.id.tv_sq);
        submitCard(open(CheckCardActivity.class), "陈新", "11010519491231002X");
        click(fd, R.id.tv_sq);
        assertEquals(ShenHeActivity.class.getName(), nextStarted().getComponent().getClassName());

        relogin("13800000004", "newuser123");
        MainActivity.current = 0;
        mine = mineTab(start(MainActivity.class));
        assertEquals("我是房东", text(mine, R.id.tv2));
        mine.findViewById(R.id.rlyt2).performClick();
        idle();
        assertEquals(FanDongActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
