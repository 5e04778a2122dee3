/*
 * Drives the profile editor, the avatar change, real-name verification and the landlord
 * application against the backend. Before each test external storage is mounted and DeviceMedia is
 * installed, and after each test the location properties are cleared so that one test's location
 * does not reach another. Picture inputs are simulated by writing a file where the app asked for
 * it and handing the result back through the activity's shadow. Stored state is read directly from
 * user_detail. relogin repeats the login so that Constant.mUser shows review outcomes decided
 * after submission.
 */
package com.ixvorio.zhangshangzu.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.fragment.FragmnetMine;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.testing.AppTest;
import com.ixvorio.zhangshangzu.testing.DeviceMedia;
import com.ixvorio.zhangshangzu.util.GlideUtil;
import com.ixvorio.zhangshangzu.util.ImageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Jobs 30 (edit profile), 31 (avatar), 34 (real-name verification) and 35 (become a landlord). */
public class ProfileTest extends AppTest {

    @Before
    public void deviceWithStorage() {
        // Reset before every test because one test unmounts storage part way through.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DeviceMedia.install();
    }

    @After
    public void noLocation() {
        // Only the first-house test sets these. Clearing them here keeps its location out of the
        // other tests.
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lng");
        System.clearProperty("baidu.location.city");
    }

    /** The user's profile as the backend holds it (the landlord-profile endpoint). */
    private static JsonObject detail(String uid) throws IOException {
        String json = post("user_detail", "uid", uid);
        // The profile sits under d.userDetail. If either level is missing, a null is dereferenced
        // and the call throws.
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("d").getAsJsonObject("userDetail");
    }

    private static String str(JsonObject o, String k) {
        // Throws when the key is absent, because get then returns null.
        return o.get(k).getAsString();
    }

    private static View mineTab(MainActivity main) {
        // image_five is the Mine tab button, and tab is then asked for the FragmnetMine view.
        click(main, R.id.image_five);
        return tab(main, FragmnetMine.class);
    }

    private static void pickDate(int y, int m, int d) {
        // The date field opens a DatePickerDialog, taken to be the latest dialog. The month is
        // zero-based, so (1995, 4, 20) is shown as 1995-5-20.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(y, m, d);
        // The positive button fires the date-set listener, and idle lets its work finish.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Fills the verification form: the front from the gallery, the back from the camera, then submits. */
    private static void submitCard(CheckCardActivity card, String name, String id) throws IOException {
        type(card, R.id.et_sj, name);
        type(card, R.id.et_yyzz, id);
        click(card, R.id.img_add_id);
        // Front side: the popup's photo item launches ACTION_PICK with request code 2, and the
        // result carries a file URI to a picture written in the cache.
        popup(R.id.item_popupwindows_Photo);
        Intent pick = forResult(card, 2);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File gallery = new File(app().getCacheDir(), "front.jpg");
        DeviceMedia.picture(gallery);
        shadowOf(card).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gallery)));
        click(card, R.id.img_add_idback);
        popup(R.id.item_popupwindows_camera);
        // Back side: the camera item uses request code 1 and names its output file in
        // EXTRA_OUTPUT. The picture is written there, and the result carries no data, as a camera
        // result does.
        Intent camera = forResult(card, 1);
        DeviceMedia.picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(card).receiveResult(camera, Activity.RESULT_OK, null);
        click(card, R.id.tv_dl);
        until(card::isFinishing);
        assertEquals("提交成功，等待审核", toast());
        // Right after submission the check state is "0", which the editor shows as the
        // pending-review text.
        assertEquals("0", Constant.mUser.getIdcard_chk());
    }

    private static void relogin(String mobile, String password) {
        // Cleared first so that login runs from a logged-out state.
        Constant.isLogin = false;
        login(mobile, password);
    }

    // job 30
    @Test
    public void editsNicknameGenderBirthdayAndAddress() throws IOException {
        login("13800000001", "tenant123");
        MainActivity main = start(MainActivity.class);
        // The avatar on the Mine tab opens the profile editor.
        mineTab(main).findViewById(R.id.image_user_logo).performClick();
        idle();
        EditUserInfoActivity edit = open(EditUserInfoActivity.class);
        assertEquals("小租", text(edit, R.id.et_nicheng));
        type(edit, R.id.et_nicheng, "租客小王");
        ((RadioButton) edit.findViewById(R.id.rb_gril)).setChecked(true);
        type(edit, R.id.et_czd, "杭州市拱墅区");
        click(edit, R.id.et_sr);
        pickDate(1995, 4, 20);
        assertEquals("1995-5-20", text(edit, R.id.et_sr));
        click(edit, R.id.tv_wc);
        waitToast("保存成功");

        // Each field is checked on the backend copy, and the nickname also on Constant.mUser.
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
        // Two days ahead is in the future whatever the time of day.
        next.add(java.util.Calendar.DATE, 2);
        pickDate(next.get(java.util.Calendar.YEAR), next.get(java.util.Calendar.MONTH), next.get(java.util.Calendar.DATE));
        assertTrue(toast().startsWith("请确保生日在当前日期前"));
        // After the refusal the field keeps the seeded birthday.
        assertEquals("1992-6-18", text(edit, R.id.et_sr));

        // An empty nickname is refused, so the stored nickname stays the seeded one.
        type(edit, R.id.et_nicheng, "");
        click(edit, R.id.tv_wc);
        waitToast("昵称不能为空");
        assertEquals("小租", str(detail("1"), "nikename"));
    }

    // job 31
    @Test
    public void changesTheAvatarWithTheCameraAndCrop() throws IOException {
        login("13800000001", "tenant123");
        // Kept to show that the upload set a new image name.
        String before = Constant.mUser.getImg();
        EditUserInfoActivity edit = start(EditUserInfoActivity.class);
        click(edit, R.id.image_user_logo);
        popup(R.id.item_popupwindows_camera);
        Intent camera = forResult(edit, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app names the camera's output file, and the test creates the picture at that path.
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        DeviceMedia.picture(new File(shot.getPath()));
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);

        // After the camera result the app asks for a crop of the same URI with request code 2. The
        // cropped 320 by 320 bitmap comes back in the "data" extra.
        Intent crop = forResult(edit, 2);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(shot, crop.getData());
        Bundle cropped = new Bundle();
        cropped.putParcelable("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtras(cropped));
        waitToast("头像上传成功");

        String img = Constant.mUser.getImg();
        assertNotEquals(before, img);
        // The server image at URLIMG plus the new name must match, byte for byte, the file at
        // ImageUtil.logoFile.
        assertArrayEquals(Files.readAllBytes(ImageUtil.logoFile.toPath()), get(GlideUtil.URLIMG + img));
        assertEquals(img, str(detail("1"), "img"));
    }

    @Test
    public void theProfileScreenOutlivesALostLoginAndALostPhotoFile() {
        // Before any login the editor opens with an empty nickname.
        assertEquals("", text(start(EditUserInfoActivity.class), R.id.et_nicheng));
        login("13800000001", "tenant123");
        ActivityController<EditUserInfoActivity> c = Robolectric.buildActivity(EditUserInfoActivity.class).setup();
        click(c.get(), R.id.image_user_logo);
        popup(R.id.item_popupwindows_camera);
        Intent camera = forResult(c.get(), 1);
        c.pause().stop().recreate(); // the phone is turned while the camera is open
        // The cancelled camera result is delivered to the recreated instance, which must stay
        // open.
        shadowOf(c.get()).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertFalse(c.get().isFinishing());
    }

    // job 34
    @Test
    public void verificationGoesUnderReviewThenPasses() throws IOException {
        // This user has no verification submitted yet.
        login("13800000004", "newuser123");
        ActivityController<EditUserInfoActivity> c = Robolectric.buildActivity(EditUserInfoActivity.class).setup();
        EditUserInfoActivity edit = c.get();
        assertEquals("未提交认证", text(edit, R.id.tv_realname));
        click(edit, R.id.rlyt_real_name);
        submitCard(open(CheckCardActivity.class), "陈新", "33010619900307201x");

        // The same editor instance must show the pending text once it is back in front.
        c.pause().stop().restart().resume();
        assertEquals("认证审核中", text(edit, R.id.tv_realname));
        click(edit, R.id.rlyt_real_name);
        // While review is pending, the row opens ShenHeActivity.
        assertEquals(ShenHeActivity.class.getName(), nextStarted().getComponent().getClassName());

        // After relogin the backend reports this ID number as accepted.
        relogin("13800000004", "newuser123");
        EditUserInfoActivity later = start(EditUserInfoActivity.class);
        assertEquals("认证成功", text(later, R.id.tv_realname));
        click(later, R.id.rlyt_real_name);
        assertEquals("已认证成功！", toast());
    }

    @Test
    public void aRefusedVerificationShowsItsReasonAndCanBeRetried() throws IOException {
        login("13800000004", "newuser123");
        CheckCardActivity card = start(CheckCardActivity.class);
        click(card, R.id.tv_dl);
        // Both empty fields get the error on a single submit.
        assertEquals("不允许空！", error(card, R.id.et_sj));
        assertEquals("不允许空！", error(card, R.id.et_yyzz));
        type(card, R.id.et_sj, "陈新");
        // Valid fields but no photos: the submit is refused with a toast and the screen stays
        // open.
        type(card, R.id.et_yyzz, "33010619900307201X");
        click(card, R.id.tv_dl);
        assertEquals("请上传身份证正反面照片", toast());
        assertFalse(card.isFinishing());
        // This ID number is refused by the backend, with the reason shown on the failure screen
        // below.
        submitCard(card, "陈新", "330106199003072010");

        relogin("13800000004", "newuser123");
        EditUserInfoActivity edit = start(EditUserInfoActivity.class);
        assertEquals("认证失败", text(edit, R.id.tv_realname));
        click(edit, R.id.rlyt_real_name);
        ShenHeFailActivity fail = open(ShenHeFailActivity.class);
        assertEquals("身份证号码不正确", text(fail, R.id.tv_cause));
        // tv_ty closes the failure screen and opens the form again for a retry.
        click(fail, R.id.tv_ty);
        assertTrue(fail.isFinishing());
        submitCard(open(CheckCardActivity.class), "陈新", "33010619900307201X");
        relogin("13800000004", "newuser123");
        // A retry with an accepted number leaves the check state "1" after relogin.
        assertEquals("1", Constant.mUser.getIdcard_chk());
    }

    @Test
    public void leavingTheVerificationFormWithoutStorageDoesNotCrash() {
        // One cycle with storage mounted and one unmounted. Both must run through destroy, after
        // which ImageUtil.MFile is null.
        Robolectric.buildActivity(CheckCardActivity.class).setup().pause().stop().destroy();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Robolectric.buildActivity(CheckCardActivity.class).setup().pause().stop().destroy();
        assertNull(ImageUtil.MFile);
    }

    // job 35
    @Test
    public void becomesALandlordFromMineAndFromBooking() throws IOException {
        login("13800000004", "newuser123");
        // As an unverified user, booking house 1 leads to the landlord application screen.
        HouseDetailActivity house = start(HouseDetailActivity.class, new Intent().putExtra("id", "1"));
        // findViewById can return null until the detail layout is in place, so both conditions are
        // checked.
        until(() -> house.findViewById(R.id.tv_money) != null && text(house, R.id.tv_money).length() > 0);
        click(house, R.id.tv_ljgm);
        assertEquals(ChengWeiFdActivity.class.getName(), nextStarted().getComponent().getClassName());

        MainActivity main = start(MainActivity.class);
        View mine = mineTab(main);
        assertEquals("成为房东", text(mine, R.id.tv2));
        mine.findViewById(R.id.rlyt2).performClick();
        idle();
        ChengWeiFdActivity fd = open(ChengWeiFdActivity.class);
        click(fd, R.id.tv_sq);
        // Applying opens the verification form first. Once it is submitted, applying again shows
        // the pending screen.
        submitCard(open(CheckCardActivity.class), "陈新", "11010519491231002X");
        click(fd, R.id.tv_sq);
        assertEquals(ShenHeActivity.class.getName(), nextStarted().getComponent().getClassName());

        relogin("13800000004", "newuser123");
        // Reset because the static value outlives the earlier MainActivity.
        MainActivity.current = 0;
        mine = mineTab(start(MainActivity.class));
        assertEquals("我是房东", text(mine, R.id.tv2));
        mine.findViewById(R.id.rlyt2).performClick();
        idle();
        assertEquals(FanDongActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aVerifiedTenantBecomesALandlordWithItsFirstHouse() throws Exception {
        // Set for the house form's location and cleared in the @After method.
        System.setProperty("baidu.location.lat", "30.2649");
        System.setProperty("baidu.location.lng", "120.1569");
        System.setProperty("baidu.location.city", "杭州市");
        login("13800000001", "tenant123");
        mineTab(start(MainActivity.class)).findViewById(R.id.rlyt2).performClick();
        idle();
        click(open(ChengWeiFdActivity.class), R.id.tv_sq);
        FaBuHouseActivity form = open(FaBuHouseActivity.class);
        // The LandlordJobsTest helpers add a photo, fill the fields and pick the city and area.
        LandlordJobsTest.takePhoto(form, 0);
        LandlordJobsTest.fillForm(form, "西湖边新房");
        click(form, R.id.cb_dz);
        LandlordJobsTest.pickCity(form, "杭州市");
        LandlordJobsTest.pickArea(form, R.id.quyu, "qy");
        click(form, R.id.tv_zc);
        // The form finishing shows that the house was accepted. After relogin the Mine tab shows
        // the landlord label.
        until(form::isFinishing);

        relogin("13800000001", "tenant123");
        MainActivity.current = 0;
        assertEquals("我是房东", text(mineTab(start(MainActivity.class)), R.id.tv2));
    }
}
