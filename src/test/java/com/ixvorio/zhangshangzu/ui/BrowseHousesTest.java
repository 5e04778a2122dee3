/*
 * Exercises browsing against seeded server data: the main screen's home and houses tabs, the
 * filtered house list, the city list, search and the nearby list. Tests reach each tab through
 * MainActivity, wait with until for adapters to fill, and read rows by a text view id inside each
 * row. The city, city id, coordinates and MainActivity.current are static, and the location fix
 * comes from system properties, so all of these carry over between tests. The @After method sets
 * them back to Hangzhou with no fix. The small helpers open ZuFangActivity with given extras, read
 * its titles and drive its drop-down filters.
 */
package com.ixvorio.zhangshangzu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.fragment.FragmnetHouse;
import com.ixvorio.zhangshangzu.fragment.FragmnetShouYe;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.testing.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Jobs 6-11: switch city, the home and houses tabs, filter, search with its history, houses nearby. */
public class BrowseHousesTest extends AppTest {

    @After
    public void backToTheDefaults() {
        // This runs after every test, so a city switch or location fix made by one test does not
        // change the lists another test expects.
        Constant.CITY = "杭州";
        Constant.CITYID = "3301";
        Constant.LO = "";
        Constant.LA = "";
        MainActivity.current = 0;
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lng");
        System.clearProperty("baidu.location.city");
    }

    // ------------------------------------------------------------------ helpers

    private static List<String> houses(View root, int listId) {
        // Returns the row titles in adapter order, each read from the row's tv_house.
        return rows((AdapterView<?>) root.findViewById(listId), R.id.tv_house);
    }

    private static void waitForRows(final View root, final int listId) {
        // One row means the first load has reached the adapter.
        until(() -> ((AdapterView<?>) root.findViewById(listId)).getAdapter().getCount() > 0);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void switchingCityReloadsBothTabsAndIsRemembered() {
        // The controller is kept so the activity can be paused and resumed later, which is when
        // the tabs reload for the new city.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        View home = tab(main, FragmnetShouYe.class);
        View houses = tab(main, FragmnetHouse.class);
        waitForRows(home, R.id.list_house);
        assertEquals("杭州", text(home, R.id.tv_city));
        // image_two switches to the houses tab so that its list loads too.
        click(main, R.id.image_two);
        waitForRows(houses, R.id.list);

        home.findViewById(R.id.tv_city).performClick();
        Intent pick = started(CityListActivity.class);
        // Flag 0 marks the city list as opened from the home tab.
        assertEquals(0, pick.getIntExtra("flag", -1));
        CityListActivity cities = start(CityListActivity.class, pick);
        AdapterView<?> grid = (AdapterView<?>) cities.findViewById(R.id.grid_view);
        until(() -> grid.getAdapter().getCount() == 3);
        // Item 1 of the three cities is 上海 with id 3101; picking it finishes the list and saves
        // the city both in Constant and in the settings preferences.
        clickItem(grid, 1);
        assertTrue(cities.isFinishing());
        assertEquals("上海", Constant.CITY);
        SharedPreferences sp = app().getSharedPreferences("settings", 0);
        assertEquals("上海", sp.getString("city", null));
        assertEquals("3101", sp.getString("cityid", null));

        // Cycling through the lifecycle resumes the main screen, after which both tabs must show
        // only the 上海 house.
        c.pause().stop().restart().resume();
        until(() -> houses(home, R.id.list_house).equals(Arrays.asList("外滩景观房"))
                && houses(houses, R.id.list).equals(Arrays.asList("外滩景观房")));
        assertEquals("上海", text(houses, R.id.tv_city));

        // 短租 filtered by 上海's first district, its road 外滩
        clickItem((AdapterView<?>) home.findViewById(R.id.grid), 1);
        // started only returns the intent, so the list is launched here with the same extras.
        ZuFangActivity list = zuFang(started(ZuFangActivity.class).getExtras());
        pick(list, R.id.btn1, 1, 1);
        assertEquals(Arrays.asList("外滩景观房"), listed(list));

        Constant.CITY = "杭州";
        // WelcomActivity reloads the saved city, overriding the Hangzhou value set just before.
        start(WelcomActivity.class);
        assertEquals("上海", Constant.CITY);
        assertEquals("3101", Constant.CITYID);
    }

    @Test
    public void homeTabShowsBannerEntriesRecommendedHousesAndArticles() {
        MainActivity main = start(MainActivity.class);
        View home = tab(main, FragmnetShouYe.class);
        waitForRows(home, R.id.list_house);
        assertEquals(Arrays.asList("掌上公寓·黄龙月租单间", "湖滨商圈两室一厅", "西湖边精装一居室"), houses(home, R.id.list_house));
        assertEquals(Arrays.asList("掌上租上线智能门锁", "杭州长租公寓市场观察", "第一次租房要注意什么"),
                rows((AdapterView<?>) home.findViewById(R.id.list_news), R.id.tv_news_title));
        ViewGroup banner = (ViewGroup) home.findViewById(R.id.slideview);
        // The banner's second child holds one view per banner image, three here.
        assertEquals(3, ((ViewGroup) banner.getChildAt(1)).getChildCount());
        AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.grid);
        assertEquals(Arrays.asList("附近", "短租", "月租", "掌上公寓", "资讯", "维修"), rows(grid, R.id.tv_category));

        // Grid item 2 is 月租, and it opens the list with cid 2.
        clickItem(grid, 2);
        Intent monthly = started(ZuFangActivity.class);
        assertEquals(2, monthly.getIntExtra("cid", 0));
        // The first recommended house has id 4, and the second article has id 3.
        clickItem((AdapterView<?>) home.findViewById(R.id.list_house), 0);
        assertEquals("4", started(HouseDetailActivity.class).getStringExtra("id"));
        clickItem((AdapterView<?>) home.findViewById(R.id.list_news), 1);
        assertEquals("3", started(TalkDetailActivity.class).getStringExtra("id"));
        home.findViewById(R.id.tv_more_house).performClick();
        // The more-houses link opens the list in recommended mode, with best set.
        assertTrue(started(ZuFangActivity.class).getBooleanExtra("best", false));
    }

    @Test
    public void housesTabPagesAndOffersTheLastSearch() {
        SearchActivity search = start(SearchActivity.class);
        // Two searches are made first so the houses tab has a last search to offer; the newer one,
        // 滨江, is the one shown.
        for (String word : new String[] {"西湖", "滨江"}) {
            type(search, R.id.et_search, word);
            click(search, R.id.image_search);
        }
        MainActivity main = start(MainActivity.class);
        View houses = tab(main, FragmnetHouse.class);
        click(main, R.id.image_two);
        waitForRows(houses, R.id.list);
        assertEquals(Arrays.asList("掌上公寓·黄龙月租单间", "掌上公寓·滨江智能公寓", "湖滨商圈两室一厅", "西湖边精装一居室"),
                houses(houses, R.id.list));
        assertEquals(View.VISIBLE, houses.findViewById(R.id.tv_sou).getVisibility());
        assertEquals("滨江", text(houses, R.id.tv_sou));

        // Pulling up past the four houses adds no rows and shows the no-more toast.
        pullUp((ViewGroup) houses.findViewById(R.id.refresh_view));
        waitToast("没有更多了！");
        assertEquals(4, houses(houses, R.id.list).size());

        nextStarted();
        houses.findViewById(R.id.tv_sou).performClick();
        assertEquals("滨江", started(ZuFangActivity.class).getStringExtra("keyword"));
        // Item 2 of the houses tab's grid opens cid 3, whereas item 2 of the home grid opens cid
        // 2.
        clickItem((AdapterView<?>) houses.findViewById(R.id.grid), 2);
        assertEquals(3, started(ZuFangActivity.class).getIntExtra("cid", 0));
    }

    private static ZuFangActivity zuFang(Bundle extras) {
        // The list starts with the given extras and the helper waits for its first rows, so
        // callers must pass extras that yield at least one house.
        Intent intent = new Intent(app(), ZuFangActivity.class).putExtras(extras);
        ZuFangActivity list = start(ZuFangActivity.class, intent);
        until(() -> ((AdapterView<?>) list.findViewById(R.id.list)).getAdapter().getCount() > 0);
        return list;
    }

    private static List<String> listed(ZuFangActivity list) {
        return houses(list.getWindow().getDecorView(), R.id.list);
    }

    /** Opens filter tab btn and picks the entry at parent (and then child, for two-level tabs); waits for the answer. */
    private static void pick(ZuFangActivity list, int btn, int parent, int child) {
        click(list, btn);
        clickItem((AdapterView<?>) list.findViewById(R.id.list_view1), parent);
        // A negative child, such as -1 for the area and rooms tabs, skips the second column.
        if (child >= 0) {
            clickItem((AdapterView<?>) list.findViewById(R.id.list_view2), child);
        }
        // Picking sends a reload that shows a progress dialog; the wait ends once the latest
        // dialog is hidden or gone, or if none was ever shown.
        until(() -> {
            Dialog progress = ShadowDialog.getLatestDialog();
            return progress == null || !progress.isShowing();
        });
    }

    @Test
    public void shortTermFiltersByDistrictAndMetroAndSaysWhenNothingIsLeft() {
        Bundle b = new Bundle();
        b.putInt("cid", 1);
        b.putString("title", "短租");
        ZuFangActivity list = zuFang(b);
        // Short-term houses (cid 1) in Hangzhou start with two entries.
        assertEquals(Arrays.asList("掌上公寓·滨江智能公寓", "西湖边精装一居室"), listed(list));

        // In the district tab, parent 1 and road 1 give 文三路, which becomes the tab's label and
        // leaves one house.
        pick(list, R.id.btn1, 1, 1);
        assertEquals("文三路", text(list, R.id.btn1));
        assertEquals(Arrays.asList("西湖边精装一居室"), listed(list));
        pullUp((ViewGroup) list.findViewById(R.id.pull));
        waitToast("没有更多了！");

        // A metro pick on top of the district filter leaves nothing, shown by a toast and an empty
        // list.
        pick(list, R.id.btn2, 1, 1);
        waitToast("没有房间奥！");
        assertTrue(listed(list).isEmpty());
    }

    @Test
    public void aParentFilterClosedByTheBackdropOrBackReloadsTheListUnderATap() {
        Bundle b = new Bundle();
        b.putInt("cid", 1);
        ZuFangActivity list = zuFang(b);
        ListView houses = (ListView) list.findViewById(R.id.list);
        click(list, R.id.btn1);
        clickItem((AdapterView<?>) list.findViewById(R.id.list_view1), 1);
        // ll is the backdrop behind the drop-down; tapping it closes the filter after only a
        // parent was picked.
        list.findViewById(R.id.ll).performClick();
        // The tap on the first house row brings the reload under the closed filter, leaving the
        // one 西湖 house.
        tap(houses, 0);
        until(() -> listed(list).equals(Arrays.asList("西湖边精装一居室")));
        click(list, R.id.btn1);
        clickItem((AdapterView<?>) list.findViewById(R.id.list_view1), 0);
        // Back closes the filter the same way, and parent 0 brings both houses back.
        list.onBackPressed();
        tap(houses, 0);
        until(() -> listed(list).size() == 2);
    }

    @Test
    public void aListOpenedOfflineLoadsNothingOnAPullUp() {
        NetworkInfo net = ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // The network is reported down only while the list starts, so its first load gets nothing;
        // once back online, a pull up still adds no rows.
        shadowOf(net).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        ZuFangActivity list = start(ZuFangActivity.class, new Intent(app(), ZuFangActivity.class).putExtras(new Bundle()));
        shadowOf(net).setConnectionStatus(NetworkInfo.State.CONNECTED);
        pullUp((ViewGroup) list.findViewById(R.id.pull));
        assertTrue(listed(list).isEmpty());
    }

    @Test
    public void monthlyApartmentAndRecommendedListsFilterByPriceAreaAndRooms() {
        Bundle b = new Bundle();
        b.putInt("cid", 2);
        ZuFangActivity list = zuFang(b);
        assertEquals(Arrays.asList("掌上公寓·黄龙月租单间", "湖滨商圈两室一厅"), listed(list));
        // Price (parent 0, child 2) and then area (parent 2, labelled 30-50㎡) narrow the list to
        // the 黄龙 room; rooms parent 2 then leaves none.
        pick(list, R.id.btn3, 0, 2);
        assertEquals(Arrays.asList("掌上公寓·黄龙月租单间"), listed(list));
        pick(list, R.id.btn4, 2, -1);
        assertEquals("30-50㎡", text(list, R.id.btn4));
        assertEquals(Arrays.asList("掌上公寓·黄龙月租单间"), listed(list));
        pick(list, R.id.btn5, 2, -1);
        waitToast("没有房间奥！");

        b = new Bundle();
        b.putInt("cid", 3);
        // cid 3 lists the two 掌上公寓 apartments, and best lists the three recommended houses in the
        // home tab's order.
        assertEquals(Arrays.asList("掌上公寓·黄龙月租单间", "掌上公寓·滨江智能公寓"), listed(zuFang(b)));
        b = new Bundle();
        b.putBoolean("best", true);
        assertEquals(Arrays.asList("掌上公寓·黄龙月租单间", "湖滨商圈两室一厅", "西湖边精装一居室"), listed(zuFang(b)));
    }

    @Test
    public void searchKeepsItsHistoryNewestFirstWithoutDuplicatesUntilCleared() {
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity search = c.get();
        AdapterView<?> history = (AdapterView<?>) search.findViewById(R.id.list_view);
        // An empty search starts nothing.
        click(search, R.id.image_search);
        assertNull(nextStarted());
        for (String word : new String[] {"西湖", "滨江", "西湖"}) {
            type(search, R.id.et_search, word);
            click(search, R.id.image_search);
            Intent zf = started(ZuFangActivity.class);
            assertEquals(word, zf.getStringExtra("keyword"));
            assertEquals(word, zf.getStringExtra("title"));
            // The lifecycle is cycled after each search so the history list reloads, as it does
            // when coming back from the results.
            c.pause().stop().restart().resume();
        }
        // Repeating 西湖 leaves a single entry moved to the front: newest first, with no duplicates.
        assertEquals(Arrays.asList("西湖", "滨江"), rows(history, R.id.tv_search_text));

        // Tapping a history entry searches it again and moves it to the front.
        clickItem(history, 1);
        assertEquals("滨江", started(ZuFangActivity.class).getStringExtra("keyword"));
        c.pause().stop().restart().resume();
        assertEquals(Arrays.asList("滨江", "西湖"), rows(history, R.id.tv_search_text));
        // A new SearchActivity shows the same order, so the history is stored rather than held by
        // one activity.
        SearchActivity again = start(SearchActivity.class);
        assertEquals(Arrays.asList("滨江", "西湖"), rows((AdapterView<?>) again.findViewById(R.id.list_view), R.id.tv_search_text));

        click(again, R.id.tv_clear);
        assertTrue(rows((AdapterView<?>) again.findViewById(R.id.list_view), R.id.tv_search_text).isEmpty());
        // Clearing empties the list at once, and it stays empty for a later activity too.
        assertTrue(rows((AdapterView<?>) start(SearchActivity.class).findViewById(R.id.list_view), R.id.tv_search_text).isEmpty());
    }

    @Test
    public void nearbyListsHousesByDistanceFromTheLocationFix() {
        // WelcomActivity reads the fix from these properties and copies the latitude into
        // Constant.LA.
        System.setProperty("baidu.location.lat", "30.2705");
        System.setProperty("baidu.location.lng", "120.1370");
        System.setProperty("baidu.location.city", "杭州市");
        start(WelcomActivity.class);
        assertEquals("30.2705", Constant.LA);

        MainActivity main = start(MainActivity.class);
        // Home grid item 0 is 附近, which opens the nearby list.
        clickItem((AdapterView<?>) tab(main, FragmnetShouYe.class).findViewById(R.id.grid), 0);
        NearHouseActivity near = open(NearHouseActivity.class);
        AdapterView<?> list = list(near);
        until(() -> list.getAdapter().getCount() > 0);
        List<String> titles = rows(list, R.id.tv_house);
        // Six houses are listed, nearest first, and each row's text gives its distance.
        assertEquals(6, titles.size());
        assertEquals("掌上公寓·黄龙月租单间", titles.get(0));
        assertEquals("西湖边精装一居室", titles.get(1));
        assertTrue(rows(list, R.id.tv_ms).get(0).contains("距您"));

        pullUp((ViewGroup) near.findViewById(R.id.refresh_view));
        waitToast("没有更多了！");
        // The second nearest house, the 西湖 one, has id 1.
        clickItem(list, 1);
        assertEquals("1", started(HouseDetailActivity.class).getStringExtra("id"));
    }
}
