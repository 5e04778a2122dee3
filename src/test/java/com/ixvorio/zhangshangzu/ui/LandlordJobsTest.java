package com.ixvorio.zhangshangzu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.testing.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.imageio.ImageIO;

/** Jobs 47 to 51: the landlord publishes and edits houses, lists and deletes them, cleans rooms, reads orders. */
public class LandlordJobsTest extends AppTest {
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @After
    public void closeOpened() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    static final String ADDR = "浙江省杭州市西湖区北山街";

    @Before
    public void landlordInHangzhou() {
        Media.images.clear();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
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

        takePhoto(form, 0);
        pick((AdapterView<?>) form.findViewById(R.id.gridview), 0);
        ShowImageActivity preview = start(ShowImageActivity.class, nextStarted());
        assertEquals("1/1", text(preview, R.id.tv_title));
        fillForm(form, "北山街湖景房");
        click(form, R.id.cb_dz);
        cell(form.findViewById(R.id.grid_pz), 3).performClick();
        cell(form.findViewById(R.id.grid_bq), 0).performClick();

        // the place: the fix, a pan of the map, then a POI search
        click(form, R.id.image_arr);
        SelectPlaceActivity place = start(SelectPlaceActivity.class, nextForResult(form).intent);
        until(() -> text(place, R.id.text).contains("按返回键"));
        ((MapView) place.findViewById(R.id.bmapview)).getMap()
                .setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.27733, 120.17044)));
        until(() -> text(place, R.id.text).contains("武林广场"));
        type(place, R.id.et_search, "雷峰塔");
        click(place, R.id.tv_search);
        ListView pois = (ListView) place.findViewById(R.id.list_view);
        until(() -> pois.getAdapter().getCount() > 0);
        pick(pois, 0);
        place.onBackPressed();
        answer(form, place);
        assertEquals("西湖区南山路15号雷峰塔", text(form, R.id.dtdw));

        pickCity(form, "杭州市");
        assertEquals("杭州", text(form, R.id.city));
        String road = pickArea(form, R.id.quyu, "qy");
        String station = pickArea(form, R.id.ditie, "dt");

        click(form, R.id.tv_zc);
        until(form::isFinishing);
        assertEquals("发布成功", toast());

        DpShangPinActivity mine = start(DpShangPinActivity.class);
        ListView list = list(mine);
        until(() -> list.getAdapter().getCount() == 7);
        assertEquals("北山街湖景房", text(cell(list, 0), R.id.tv_detail));
        JsonObject house = editForm("7");
        assertEquals(1, house.getAsJsonArray("images").size());
        assertEquals("西湖区南山路15号雷峰塔", house.get("address").getAsString());
        assertEquals(road, house.get("road").getAsString());
        assertEquals(station, house.get("station").getAsString());
        assertEquals("4", house.get("pz").getAsString());
        assertEquals("1", house.get("tag").getAsString());
        assertEquals("1", house.get("cid").getAsString());
    }

    @Test
    public void publishRefusesEachMissingFieldInTheCodesOrderAndAnotherCity() throws Exception {
        FaBuHouseActivity form = start(FaBuHouseActivity.class);
        click(form, R.id.tv_zc);
        assertEquals("必须含有商品图片", toast());
        takePhoto(form, 0);
        int[] ids = {R.id.et_bt, R.id.et_fbt, R.id.et_dz, R.id.cb_dz, R.id.et_shi, R.id.et_ting, R.id.et_wei,
                R.id.et_lou, R.id.et_mj, R.id.et_jtms, R.id.et_fyms};
        String[] refusals = {"标题请完善", "副标题请完善", "价格请完善", "价格类型请完善", "户型数据请完善", "户型数据请完善",
                "户型数据请完善", "楼层数据请完善", "面积数据请完善", "交通描述请完善", "房源描述请完善"};
        for (int i = 0; i < ids.length; i++) {
            click(form, R.id.tv_zc);
            assertEquals(refusals[i], toast());
            if (ids[i] == R.id.cb_dz) {
                click(form, ids[i]);
            } else {
                type(form, ids[i], "1");
            }
        }
        // a city other than the located one is refused
        pickCity(form, "上海市");
        assertEquals("所选城市与当前定位城市不一致！", toast());
        assertEquals("", text(form, R.id.city));
        click(form, R.id.quyu);
        assertEquals(null, nextForResult(form));
    }

    @Test
    public void editsAHouseKeepingAddingAndRemovingPhotos() throws Exception {
        DpShangPinActivity mine = start(DpShangPinActivity.class);
        ListView list = list(mine);
        until(() -> list.getAdapter().getCount() == 6);
        cell(list, 0).findViewById(R.id.tv_bj).performClick();
        EditHouseHouseActivity form = start(EditHouseHouseActivity.class, nextStarted());
        until(() -> text(form, R.id.et_bt).length() > 0);
        assertEquals("新街口地铁口一室", text(form, R.id.et_bt));
        assertEquals("2800", text(form, R.id.et_dz));
        assertTrue(((android.widget.RadioButton) form.findViewById(R.id.cb_yz)).isChecked());
        // the house's own city may be picked again
        assertEquals("南京", text(form, R.id.city));
        pickCity(form, "南京市");
        assertEquals("获取成功", toast());
        assertEquals("南京", text(form, R.id.city));
        AdapterView<?> photos = (AdapterView<?>) form.findViewById(R.id.gridview);
        assertEquals(2, photos.getAdapter().getCount());

        // a photo from the app's gallery, then the server's photo removed
        pick(photos, 1);
        tap(shadowOf(app()).getLatestPopupWindow().getContentView(), R.id.item_popupwindows_Photo);
        ShadowActivity.IntentForResult gallery = nextForResult(form);
        assertEquals(PhotoActivity.class.getName(), gallery.intent.getComponent().getClassName());
        assertEquals(4, gallery.intent.getIntExtra("count", 0));
        Media.images.add(jpeg(new File(app().getCacheDir(), "gallery1.jpg")).getPath());
        PhotoActivity album = start(PhotoActivity.class, gallery.intent);
        cell(album.findViewById(R.id.gridView), 0).findViewById(R.id.check_view).performClick();
        assertEquals("1/4完成", text(album, R.id.mtv));
        click(album, R.id.mtv);
        answer(form, album);
        assertEquals(3, photos.getAdapter().getCount());
        cell(photos, 1).findViewById(R.id.image_delete).performClick();
        idle();
        assertEquals(2, photos.getAdapter().getCount());

        type(form, R.id.et_bt, "新街口地铁口一室(新)");
        click(form, R.id.tv_zc);
        until(form::isFinishing);
        assertEquals("修改成功", toast());
        JsonObject house = editForm("6");
        assertEquals("新街口地铁口一室(新)", house.get("title").getAsString());
        assertEquals(1, house.getAsJsonArray("images").size());
        assertEquals(new File(Media.images.get(0)).length(),
                image(house.getAsJsonArray("images").get(0).getAsString()).length);
    }

    @Test
    public void listsDeletesAndOpensMyHouses() throws Exception {
        DpShangPinActivity mine = start(DpShangPinActivity.class);
        ListView list = list(mine);
        until(() -> list.getAdapter().getCount() == 6);
        // a house with a live order stays
        cell(list, 5).findViewById(R.id.tv_sc).performClick();
        confirm();
        until(() -> "该房源有未完成的订单，不能删除".equals(toast()));
        assertEquals(6, list.getAdapter().getCount());
        cell(list, 0).findViewById(R.id.tv_sc).performClick();
        confirm();
        until(() -> list.getAdapter().getCount() == 5);
        assertEquals("外滩景观房", text(cell(list, 0), R.id.tv_detail));
        assertEquals("房源不存在", editForm("6").get("msg").getAsString());

        pick(list, 0);
        Intent detail = nextStarted();
        assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("id"));
    }

    @Test
    public void marksARoomCleanedAndShowsItsKey() {
        DpShangPinActivity mine = start(DpShangPinActivity.class);
        click(mine, R.id.tv_jxz);
        ListView list = list(mine);
        until(() -> list.getAdapter().getCount() == 6);
        View row = cell(list, 2);
        assertEquals("掌上公寓·黄龙月租单间", text(row, R.id.tv_title));
        assertTrue(((ImageView) row.findViewById(R.id.image_pj)).getDrawable() != null);
        row.findViewById(R.id.image_pj).performClick();
        confirm();
        until(() -> "保洁完成".equals(toast()));
        assertEquals(null, ((ImageView) cell(list, 2).findViewById(R.id.image_pj)).getDrawable());

        pick(list, 2);
        KeyCodeActivity key = start(KeyCodeActivity.class, nextStarted());
        assertEquals("5栋5层505室", text(key, R.id.tv_room));
        assertEquals("13800000002", text(key, R.id.tv_mobile));
    }

    @Test
    public void showsOrdersByStateAndTheirDetails() {
        MainActivity main = mineTab(opened);
        click(main, R.id.rlyt2);
        FanDongActivity hub = start(FanDongActivity.class, nextStarted());
        click(hub, R.id.same3);
        FdOrderActivity orders = start(FdOrderActivity.class, nextStarted());
        ListView list = list(orders);
        until(() -> list.getAdapter().getCount() == 1);
        assertEquals("4", text(cell(list, 0), R.id.tv_name));
        click(orders, R.id.tv_jxz);
        until(() -> list.getAdapter().getCount() == 3);
        assertEquals("5", text(cell(list, 0), R.id.tv_name));
        cell(list, 0).findViewById(R.id.image_pj).performClick();
        assertEquals(DingDanDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(orders, R.id.tv_yjs);
        until(() -> list.getAdapter().getCount() == 1 && text(cell(list, 0), R.id.tv_name).equals("3"));
        pick(list, 0);
        DingDanDetailActivity detail = start(DingDanDetailActivity.class, nextStarted());
        assertEquals("外滩景观房", text(detail, R.id.tv_detail));
    }

    // ------------------------------------------------------------------ helpers

    /** Main on the Mine tab; it is destroyed after the test, as leaving the app does (its tab is static). */
    static MainActivity mineTab(List<ActivityController<?>> opened) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(main);
        idle();
        click(main.get(), R.id.image_five);
        return main.get();
    }


    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static ListView list(Activity a) {
        return (ListView) ((com.ixvorio.zhangshangzu.refresh.PullToRefreshLayout) a.findViewById(R.id.refresh_view))
                .getPullableView();
    }

    /** The view of an adapter row, as the list draws it. */
    static View cell(View adapterView, int pos) {
        AdapterView<?> av = (AdapterView<?>) adapterView;
        return av.getAdapter().getView(pos, null, (android.view.ViewGroup) av);
    }

    static void pick(AdapterView<?> av, int pos) {
        av.performItemClick(cell(av, pos), pos, pos);
        idle();
    }

    private static void pickCity(Activity form, String label) {
        click(form, R.id.city);
        CityListActivity cities = start(CityListActivity.class, nextForResult(form).intent);
        AdapterView<?> grid = (AdapterView<?>) cities.findViewById(R.id.grid_view);
        until(() -> grid.getAdapter().getCount() > 0);
        pick(grid, indexOf(grid, label));
        answer(form, cities);
    }

    private static int indexOf(AdapterView<?> av, String label) {
        for (int i = 0; i < av.getAdapter().getCount(); i++) {
            if (((TextView) cell(av, i).findViewById(R.id.tv_city_name)).getText().toString().equals(label)) {
                return i;
            }
        }
        throw new AssertionError(label);
    }

    /** Taps the OK button of the confirm dialog on screen. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static ShadowActivity.IntentForResult nextForResult(Activity a) {
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** Hands the result of a finished picker back to the activity that asked for it. */
    private static void answer(Activity caller, Activity picker) {
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        idle();
    }

    /** Picks the first district (quyu) or station (ditie) and returns its id. */
    private static String pickArea(FaBuHouseActivity form, int id, String key) {
        click(form, id);
        QyOrDtActivity area = start(QyOrDtActivity.class, nextForResult(form).intent);
        AdapterView<?> list = (AdapterView<?>) area.findViewById(R.id.titledListView);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        pick(list, 0);
        answer(form, area);
        assertEquals(shadowOf(area).getResultIntent().getStringExtra(key), text(form, id));
        return shadowOf(area).getResultIntent().getStringExtra(key + "id");
    }

    private static void fillForm(Activity form, String title) {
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

    /** Plays the camera: writes a JPEG where the app asked and answers OK. */
    static void takePhoto(Activity form, int addCell) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pick((AdapterView<?>) form.findViewById(R.id.gridview), addCell);
        tap(shadowOf(app()).getLatestPopupWindow().getContentView(), R.id.item_popupwindows_camera);
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(Media.images.get(Integer.parseInt(out.getLastPathSegment()) - 1)));
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
    }

    static File jpeg(File file) throws Exception {
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** The landlord's edit form data of a house, as the backend gives it (null d when refused). */
    private static JsonObject editForm(String id) throws Exception {
        JsonObject reply = post("user_house_edit", "uid=2&id=" + id);
        return reply.get("result").getAsString().equals("1")
                ? reply.getAsJsonObject("d").getAsJsonObject("userHouseEdit") : reply;
    }

    private static byte[] image(String path) throws Exception {
        URL url = new URL(System.getProperty("zsz.url").replace("/json", "/") + path);
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        }
    }

    /** The device's media store: the gallery's images, by path; an image's Uri ends in its 1-based index. */
    public static class Media extends ContentProvider {
        static final List<String> images = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});
            for (int i = 0; i < images.size(); i++) {
                cursor.addRow(new Object[]{images.get(i), i + 1});
            }
            return cursor;
        }

        /** A file scan (arg: the file's path) gives the file's content Uri in the media store. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            images.add(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + images.size()));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static JsonObject post(String name, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("zsz.url") + "/" + name + ".php")
                .openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return new JsonParser().parse(s.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }
}
