/*
 * Drives the landlord's publish, edit, list, clean and order screens against the backend the app
 * posts to. The @Before method installs DeviceMedia, sets a device fix through system properties
 * and logs in, so every test starts with a gallery, a location and a session. Form tests play each
 * sub-screen the form starts for a result, such as camera, album, place, city and area: they start
 * it from the queued intent and feed its result back with answer(). The tests then read the
 * backend's edit data for the house and compare uploaded pictures with the files the test wrote,
 * as Base64 strings.
 */
package com.ixvorio.zhangshangzu.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.testing.AppTest;
import com.ixvorio.zhangshangzu.testing.DeviceMedia;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;

/** Jobs 47 to 51: the landlord publishes and edits houses, lists and deletes them, cleans rooms, reads orders. */
public class LandlordJobsTest extends AppTest {
    /**
     * The address the device fix reports; the publish form shows it before any place is picked.
     */
    static final String ADDR = "浙江省杭州市西湖区北山街";

    @Before
    public void landlordInHangzhou() {
        // Installs DeviceMedia before any activity starts; tests later add their pictures to
        // DeviceMedia.images to put them in the gallery.
        DeviceMedia.install();
        System.setProperty("baidu.location.lat", "30.2649");
        System.setProperty("baidu.location.lng", "120.1569");
        System.setProperty("baidu.location.city", "杭州市");
        System.setProperty("baidu.location.addr", ADDR);
        login("13800000002", "landlord123");
    }

    @Test
    public void publishesAHouseWithACameraPhotoAPlaceAndAnArea() throws Exception {
        FanDongActivity hub = start(FanDongActivity.class);
        click(hub, R.id.same1);
        FaBuHouseActivity form = start(FaBuHouseActivity.class, nextStarted());
        assertEquals(ADDR, text(form, R.id.dtdw));

        // The first shot fills cell 0 and leaves the add cell at index 1, which the second shot
        // then uses.
        File first = takePhoto(form, 0);
        AdapterView<?> photos = (AdapterView<?>) form.findViewById(R.id.gridview);
        clickItem(photos, 0);
        ShowImageActivity preview = start(ShowImageActivity.class, nextStarted());
        assertEquals("1/1", text(preview, R.id.tv_title));
        // a second shot, then the user's own photo from the gallery (where the shots are too), put on the
        // form and taken off it again
        File second = takePhoto(form, 1);
        File picked = DeviceMedia.picture(new File(app().getCacheDir(), "gallery1.jpg"));
        byte[] asPicked = Files.readAllBytes(picked.toPath());
        // Registering the file in DeviceMedia.images makes the album list it.
        DeviceMedia.images.add(picked.getPath());
        clickItem(photos, 2);
        popup(R.id.item_popupwindows_Photo);
        PhotoActivity album = start(PhotoActivity.class, nextForResult(form).intent);
        AdapterView<?> albumPhotos = (AdapterView<?>) album.findViewById(R.id.gridView);
        // The album also lists the camera shots, so the picked file's position is searched for
        // rather than assumed.
        int at = 0;
        while (!picked.getPath().equals(albumPhotos.getAdapter().getItem(at))) {
            at++;
        }
        row(albumPhotos, at).findViewById(R.id.check_view).performClick();
        // Clicking mtv ends the selection; answer() passes the album's result back to the form.
        click(album, R.id.mtv);
        answer(form, album);
        // New photos go to the front, so cell 0 is the picked gallery photo; deleting it leaves
        // the two shots, newest first, as the upload check expects.
        row(photos, 0).findViewById(R.id.image_delete).performClick();
        idle();
        fillForm(form, "北山街湖景房");
        // The price-type box is required: the refusal test lists it right after the price.
        click(form, R.id.cb_dz);
        // Picks the fourth amenity and the first tag, which the backend later holds as pz 4 and
        // tag 1.
        row(form.findViewById(R.id.grid_pz), 3).performClick();
        row(form.findViewById(R.id.grid_bq), 0).performClick();

        // the place: the fix, a pan of the map, then a POI search
        click(form, R.id.image_arr);
        SelectPlaceActivity place = start(SelectPlaceActivity.class, nextForResult(form).intent);
        // Waits for the place screen's hint text before panning, so the pan is made on a map that
        // has finished loading.
        until(() -> text(place, R.id.text).contains("按返回键"));
        ((MapView) place.findViewById(R.id.bmapview)).getMap()
                .setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.27733, 120.17044)));
        // After the pan, the text is awaited until it names the place at the new centre.
        until(() -> text(place, R.id.text).contains("武林广场"));
        type(place, R.id.et_search, "雷峰塔");
        click(place, R.id.tv_search);
        ListView pois = (ListView) place.findViewById(R.id.list_view);
        until(() -> pois.getAdapter().getCount() > 0);
        clickItem(pois, 0);
        place.onBackPressed();
        // The first search result, passed back through the back press, replaces the fixed address
        // on the form.
        answer(form, place);
        assertEquals("西湖区南山路15号", text(form, R.id.dtdw));

        pickCity(form, "杭州市");
        // The form shows the city without the suffix used in the list label.
        assertEquals("杭州", text(form, R.id.city));
        // The district and station ids returned by the pickers are the values the backend must
        // store.
        String road = pickArea(form, R.id.quyu, "qy");
        String station = pickArea(form, R.id.ditie, "dt");

        click(form, R.id.tv_zc);
        until(form::isFinishing);
        assertEquals("发布成功", toast());

        DpShangPinActivity mine = start(DpShangPinActivity.class);
        ListView list = list(mine);
        // The new house is listed first among seven and is then read back as id 7.
        until(() -> list.getAdapter().getCount() == 7);
        assertEquals("北山街湖景房", text(row(list, 0), R.id.tv_detail));
        JsonObject house = editForm("7");
        List<String> uploaded = photos(house);
        // Uploaded pictures follow the house's order: the second shot, then the first; the gallery
        // photo was removed before submitting.
        assertEquals(Arrays.asList(bytes(second), bytes(first)), uploaded);
        // Two distinct pictures, so the two shots were not uploaded as the same file.
        assertEquals(2, new HashSet<String>(uploaded).size());
        // Picking the gallery photo and removing it leaves its file unchanged, byte for byte.
        assertArrayEquals(asPicked, Files.readAllBytes(picked.toPath()));
        assertEquals("西湖区南山路15号", house.get("address").getAsString());
        assertEquals(road, house.get("road").getAsString());
        assertEquals(station, house.get("station").getAsString());
        assertEquals("4", house.get("pz").getAsString());
        assertEquals("1", house.get("tag").getAsString());
        assertEquals("1", house.get("cid").getAsString());
    }

    @Test
    public void publishRefusesEachMissingFieldInTheCodesOrderAndAnotherCity() throws Exception {
        FaBuHouseActivity form = start(FaBuHouseActivity.class);
        // With no photo at all, the picture refusal comes first.
        click(form, R.id.tv_zc);
        assertEquals("必须含有商品图片", toast());
        takePhoto(form, 0);
        // Each loop pass submits, checks the refusal for the first empty field, then fills that
        // field, so the fields are refused one at a time in this order; the three room counts
        // share one message.
        int[] ids = {R.id.et_bt, R.id.et_fbt, R.id.et_dz, R.id.cb_dz, R.id.et_shi, R.id.et_ting, R.id.et_wei,
                R.id.et_lou, R.id.et_mj, R.id.et_jtms, R.id.et_fyms};
        String[] refusals = {"标题请完善", "副标题请完善", "价格请完善", "价格类型请完善", "户型数据请完善", "户型数据请完善",
                "户型数据请完善", "楼层数据请完善", "面积数据请完善", "交通描述请完善", "房源描述请完善"};
        for (int i = 0; i < ids.length; i++) {
            click(form, R.id.tv_zc);
            assertEquals(refusals[i], toast());
            // The price type is a control to click, not a text field.
            if (ids[i] == R.id.cb_dz) {
                click(form, ids[i]);
            } else {
                type(form, ids[i], "1");
            }
        }
        // a city other than the located one is refused
        pickCity(form, "上海市");
        assertEquals("所选城市与当前定位城市不一致！", toast());
        // The refused city is not shown, and without a city the district picker starts nothing, so
        // nextForResult returns null.
        assertEquals("", text(form, R.id.city));
        click(form, R.id.quyu);
        assertEquals(null, nextForResult(form));
    }

    @Test
    public void publishRefusesACityPickedBeforeTheDeviceHasAFix() {
        // Without the city property there is no located city to match, so even the same city is
        // refused.
        System.clearProperty("baidu.location.city");
        FaBuHouseActivity form = start(FaBuHouseActivity.class);
        pickCity(form, "杭州市");
        assertEquals("所选城市与当前定位城市不一致！", toast());
    }

    @Test
    public void publishKeepsItsPhotosWhenTheScreenTurns() throws Exception {
        // The controller is kept so the activity can be recreated the way a rotation recreates it.
        ActivityController<FaBuHouseActivity> c = Robolectric.buildActivity(FaBuHouseActivity.class).setup();
        takePhoto(c.get(), 0);
        c.recreate();
        idle();
        takePhoto(c.get(), 1);
        // c.get() now returns the recreated activity: two photos plus the add cell show that the
        // first photo survived.
        assertEquals(3, ((AdapterView<?>) c.get().findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void editsAHouseKeepingAddingAndRemovingPhotos() throws Exception {
        DpShangPinActivity mine = start(DpShangPinActivity.class);
        ListView list = list(mine);
        until(() -> list.getAdapter().getCount() == 6);
        row(list, 0).findViewById(R.id.tv_bj).performClick();
        EditHouseHouseActivity form = start(EditHouseHouseActivity.class, nextStarted());
        // The form is filled from the backend asynchronously.
        until(() -> text(form, R.id.et_bt).length() > 0);
        assertEquals("新街口地铁口一室", text(form, R.id.et_bt));
        assertEquals("2800", text(form, R.id.et_dz));
        assertTrue(((android.widget.RadioButton) form.findViewById(R.id.cb_yz)).isChecked());
        // the house's own city may be picked again
        assertEquals("南京", text(form, R.id.city));
        pickCity(form, "南京市");
        // The house's own city is accepted even though the device fix is in another city.
        assertEquals("获取成功", toast());
        assertEquals("南京", text(form, R.id.city));
        AdapterView<?> photos = (AdapterView<?>) form.findViewById(R.id.gridview);
        // One server photo plus the add cell.
        assertEquals(2, photos.getAdapter().getCount());

        // a photo from the app's gallery, then the server's photo removed
        clickItem(photos, 1);
        popup(R.id.item_popupwindows_Photo);
        ShadowActivity.IntentForResult gallery = nextForResult(form);
        assertEquals(PhotoActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // The form passes a count of 4, which the album shows as the limit, 1/4, after one pick.
        assertEquals(4, gallery.intent.getIntExtra("count", 0));
        // DeviceMedia.images is empty until this point in this test, so this picture is row 0 in
        // the album and images.get(0) below.
        DeviceMedia.images.add(DeviceMedia.picture(new File(app().getCacheDir(), "gallery1.jpg")).getPath());
        PhotoActivity album = start(PhotoActivity.class, gallery.intent);
        row(album.findViewById(R.id.gridView), 0).findViewById(R.id.check_view).performClick();
        assertEquals("1/4完成", text(album, R.id.mtv));
        click(album, R.id.mtv);
        answer(form, album);
        assertEquals(3, photos.getAdapter().getCount());
        // The gallery photo went to the front, so cell 1 is the server's photo.
        row(photos, 1).findViewById(R.id.image_delete).performClick();
        idle();
        assertEquals(2, photos.getAdapter().getCount());

        type(form, R.id.et_bt, "新街口地铁口一室(新)");
        click(form, R.id.tv_zc);
        until(form::isFinishing);
        assertEquals("修改成功", toast());
        JsonObject house = editForm("6");
        assertEquals("新街口地铁口一室(新)", house.get("title").getAsString());
        assertEquals("1,2,3,4,9,13,18", house.get("pz").getAsString());
        assertEquals(1, house.getAsJsonArray("images").size());
        // Only the gallery picture is left, and the backend serves it with the file's size.
        assertEquals(new File(DeviceMedia.images.get(0)).length(),
                image(house.getAsJsonArray("images").get(0).getAsString()).length);
    }

    @Test
    public void editsAHouseAfterARefusalAddingTwoCameraShotsToItsPhotos() throws Exception {
        DpShangPinActivity mine = start(DpShangPinActivity.class);
        ListView list = list(mine);
        until(() -> list.getAdapter().getCount() == 6);
        row(list, 1).findViewById(R.id.tv_bj).performClick();
        EditHouseHouseActivity form = start(EditHouseHouseActivity.class, nextStarted());
        until(() -> text(form, R.id.et_bt).length() > 0);
        assertEquals("外滩景观房", text(form, R.id.et_bt));
        takePhoto(form, 2);
        // The house has two photos, so the add cell is at 2 and, once the first shot goes in
        // front, at 3.
        takePhoto(form, 3);
        // A price of 0 gets its own refusal; the shots stay on the form for the retry.
        type(form, R.id.et_dz, "0");
        click(form, R.id.tv_zc);
        waitToast("请填写价格");
        type(form, R.id.et_dz, "398");
        click(form, R.id.tv_zc);
        waitToast("修改成功");
        // the house's two photos and the two shots: four names, four pictures
        JsonObject house = editForm("5");
        // Four distinct names and four distinct pictures: the shots neither replace nor duplicate
        // the house's photos.
        assertEquals(4, new HashSet<JsonElement>(house.getAsJsonArray("images").asList()).size());
        assertEquals(4, new HashSet<String>(photos(house)).size());
    }

    @Test
    public void listsDeletesAndOpensMyHouses() throws Exception {
        // The controller is kept so the test can replay leaving the list and coming back to it.
        ActivityController<DpShangPinActivity> c = Robolectric.buildActivity(DpShangPinActivity.class).setup();
        DpShangPinActivity mine = c.get();
        ListView list = list(mine);
        until(() -> list.getAdapter().getCount() == 6);
        // a house with a live order stays
        row(list, 5).findViewById(R.id.tv_sc).performClick();
        confirm();
        waitToast("该房源有未完成的订单，不能删除");
        // The refusal leaves all six rows.
        assertEquals(6, list.getAdapter().getCount());
        row(list, 0).findViewById(R.id.tv_sc).performClick();
        confirm();
        // The delete reloads the list down to five, and the former second house moves up.
        until(() -> list.getAdapter().getCount() == 5);
        assertEquals("外滩景观房", text(row(list, 0), R.id.tv_detail));

        clickItem(list, 0);
        Intent detail = nextStarted();
        assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("id"));
        // back from the house: a tap on the list before the reload answers
        c.pause().stop().restart().resume();
        tap(list, 0);
        // The list must still hold its five houses once the reload answers.
        until(() -> list.getAdapter().getCount() == 5);
    }

    @Test
    public void marksARoomCleanedAndShowsItsKey() {
        DpShangPinActivity mine = start(DpShangPinActivity.class);
        click(mine, R.id.tv_jxz);
        ListView list = list(mine);
        until(() -> list.getAdapter().getCount() == 6);
        View row = row(list, 2);
        assertEquals("掌上公寓·黄龙月租单间", text(row, R.id.tv_title));
        // An uncleaned room shows the icon; the row read again after cleaning has no drawable.
        assertTrue(((ImageView) row.findViewById(R.id.image_pj)).getDrawable() != null);
        row.findViewById(R.id.image_pj).performClick();
        confirm();
        waitToast("保洁完成");
        assertEquals(null, ((ImageView) row(list, 2).findViewById(R.id.image_pj)).getDrawable());

        clickItem(list, 2);
        KeyCodeActivity key = start(KeyCodeActivity.class, nextStarted());
        assertEquals("5栋5层505室", text(key, R.id.tv_room));
        // The key screen shows the logged-in landlord's mobile.
        assertEquals("13800000002", text(key, R.id.tv_mobile));
    }

    @Test
    public void showsOrdersByStateAndTheirDetails() {
        MainActivity main = mineTab();
        click(main, R.id.rlyt2);
        FanDongActivity hub = start(FanDongActivity.class, nextStarted());
        click(hub, R.id.same3);
        FdOrderActivity orders = start(FdOrderActivity.class, nextStarted());
        ListView list = list(orders);
        // The default tab shows one order, tv_jxz shows three and tv_yjs one.
        until(() -> list.getAdapter().getCount() == 1);
        assertEquals("4", text(row(list, 0), R.id.tv_name));
        click(orders, R.id.tv_jxz);
        until(() -> list.getAdapter().getCount() == 3);
        assertEquals("5", text(row(list, 0), R.id.tv_name));
        View refunding = row(list, 0);
        refunding.findViewById(R.id.image_pj).performClick();
        // The refunding order's icon opens the order detail.
        assertEquals(DingDanDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        // as the list recycles row views: the next order, not refunding, drawn in that row's view opens nothing from its blank icon
        assertFalse(list.getAdapter().getView(1, refunding, list).findViewById(R.id.image_pj).performClick());
        click(orders, R.id.tv_yjs);
        // The name is checked too, because the previous tab's list can still have one row before
        // the switch has loaded.
        until(() -> list.getAdapter().getCount() == 1 && text(row(list, 0), R.id.tv_name).equals("3"));
        clickItem(list, 0);
        DingDanDetailActivity detail = start(DingDanDetailActivity.class, nextStarted());
        assertEquals("外滩景观房", text(detail, R.id.tv_detail));
    }

    // ------------------------------------------------------------------ helpers

    static void pickCity(Activity form, String label) {
        // Opens the city list from the form and waits for its grid. It clicks the matching label
        // and passes the list's result back; the form then decides whether to accept the city.
        click(form, R.id.city);
        CityListActivity cities = start(CityListActivity.class, nextForResult(form).intent);
        AdapterView<?> grid = (AdapterView<?>) cities.findViewById(R.id.grid_view);
        until(() -> grid.getAdapter().getCount() > 0);
        clickItem(grid, indexOf(grid, label));
        answer(form, cities);
    }

    private static int indexOf(AdapterView<?> av, String label) {
        for (int i = 0; i < av.getAdapter().getCount(); i++) {
            // Matches the whole label text, so a label with a suffix does not match the same label
            // without it.
            if (((TextView) row(av, i).findViewById(R.id.tv_city_name)).getText().toString().equals(label)) {
                return i;
            }
        }
        // A missing label fails the test, with the label as the message.
        throw new AssertionError(label);
    }

    private static ShadowActivity.IntentForResult nextForResult(Activity a) {
        // Pops the next intent started for a result, or returns null if none was started.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** Picks the first district (quyu) or station (ditie) and returns its id. */
    static String pickArea(FaBuHouseActivity form, int id, String key) {
        click(form, id);
        QyOrDtActivity area = start(QyOrDtActivity.class, nextForResult(form).intent);
        AdapterView<?> list = (AdapterView<?>) area.findViewById(R.id.titledListView);
        // The adapter can still be null before the list loads, so it is checked before its count.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        clickItem(list, 0);
        answer(form, area);
        // The form shows the name returned under key, while the id comes back under key plus "id".
        assertEquals(shadowOf(area).getResultIntent().getStringExtra(key), text(form, id));
        return shadowOf(area).getResultIntent().getStringExtra(key + "id");
    }

    /**
     * Fills every text field the refusal order checks, plus et_ceng, which that order does not
     * include.
     */
    static void fillForm(Activity form, String title) {
        type(form, R.id.et_bt, title);
        type(form, R.id.et_fbt, "推窗见湖");
        type(form, R.id.et_dz, "260");
        type(form, R.id.et_shi, "1");
        type(form, R.id.et_ting, "1");
        type(form, R.id.et_wei, "1");
        type(form, R.id.et_lou, "3");
        type(form, R.id.et_ceng, "6");
        type(form, R.id.et_mj, "45");
        type(form, R.id.et_jtms, "步行5分钟到公交站");
        type(form, R.id.et_fyms, "安静整洁");
    }

    /** Plays the camera: writes a JPEG where the app asked, answers OK and returns the file. */
    static File takePhoto(Activity form, int addCell) throws Exception {
        // External storage is marked mounted before the photo cell is clicked.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        clickItem((AdapterView<?>) form.findViewById(R.id.gridview), addCell);
        popup(R.id.item_popupwindows_camera);
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture is written to the file named in EXTRA_OUTPUT before the OK result is
        // delivered, so the form finds it on return.
        DeviceMedia.picture(new File(out.getPath()));
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        return new File(out.getPath());
    }

    /** The landlord's edit form data of a house, as the backend gives it. */
    private static JsonObject editForm(String id) throws Exception {
        // The edit data sits under d.userHouseEdit in the JSON reply.
        return JsonParser.parseString(post("user_house_edit", "uid", "2", "id", id)).getAsJsonObject()
                .getAsJsonObject("d").getAsJsonObject("userHouseEdit");
    }

    private static byte[] image(String path) throws Exception {
        // Image paths are relative to the server root: "/json" in the zsz.url property is replaced
        // by "/", so a base ending in /json followed by path p becomes base/p.
        return get(System.getProperty("zsz.url").replace("/json", "/") + path);
    }

    /** The pictures of a house's photos as the backend serves them, in the house's order. */
    private static List<String> photos(JsonObject house) throws Exception {
        List<String> out = new ArrayList<String>();
        for (JsonElement e : house.getAsJsonArray("images")) {
            // Base64 strings make the pictures comparable with equals and usable in a HashSet.
            out.add(Base64.getEncoder().encodeToString(image(e.getAsString())));
        }
        return out;
    }

    /** A picture file's bytes, comparable with photos(house). */
    private static String bytes(File file) throws Exception {
        return Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
    }
}
