/*
 * Opens house detail screens by id and checks what they show and where their controls lead, mostly
 * as a guest. The house helper starts a detail with an id extra and waits until the description
 * text is filled, which shows the backend answer has been bound. Tests mostly inspect the launched
 * intents rather than following them, and start a target activity only when its own content is
 * checked. The @After method clears the stored coordinates and the location system properties.
 */
package com.ixvorio.zhangshangzu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.testing.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;

/** Jobs 12-16: a house's details, navigating to it, its landlord, collecting and sharing it. */
public class HouseDetailTest extends AppTest {

    @After
    public void noFix() {
        // Constant.LO and LA are static, so a value stored during one test would otherwise carry
        // into the next test in the same JVM.
        Constant.LO = "";
        Constant.LA = "";
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lng");
        System.clearProperty("baidu.location.city");
    }

    private static HouseDetailActivity house(String id) {
        HouseDetailActivity detail = start(HouseDetailActivity.class,
                new Intent(app(), HouseDetailActivity.class).putExtra("id", id));
        // tv_ms stays empty until data arrives, so a missing house would never pass this wait; the
        // gone-house test starts its activity itself.
        until(() -> text(detail, R.id.tv_ms).length() > 0);
        return detail;
    }

    @Test
    public void guestSeesPhotosPriceTagsFactsAmenitiesAndRelatedHouses() {
        HouseDetailActivity detail = house("1");
        assertEquals("西湖区·文三路", text(detail, R.id.tv_place));
        // the bottom bar's price (the related houses' rows have a tv_money too)
        assertEquals("198", text((View) detail.findViewById(R.id.tv_yuan).getParent(), R.id.tv_money).trim());
        assertEquals("每晚", text(detail, R.id.tv_yuan));
        assertEquals(Arrays.asList("风景好", "交通便利", "干净整洁"),
                Arrays.asList(text(detail, R.id.tv_1), text(detail, R.id.tv_2), text(detail, R.id.tv_3)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_3).getVisibility());
        // With three tags, the fourth tag view is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_4).getVisibility());
        assertEquals(Arrays.asList("45㎡", "南", "1室1厅1卫", "12/18层", "地铁2号线文三路站步行5分钟"),
                Arrays.asList(text(detail, R.id.tv2), text(detail, R.id.tv3), text(detail, R.id.tv4),
                        text(detail, R.id.tv5), text(detail, R.id.tv6)));
        AdapterView<?> amenities = (AdapterView<?>) detail.findViewById(R.id.grid);
        assertEquals(27, amenities.getAdapter().getCount());
        AdapterView<?> related = (AdapterView<?>) detail.findViewById(R.id.list_house);
        assertEquals(Arrays.asList("掌上公寓·黄龙月租单间", "掌上公寓·滨江智能公寓", "湖滨商圈两室一厅"), rows(related, R.id.tv_house));
        assertFalse(Constant.isLogin);

        // The photo pager is the first child of the slide view container.
        ViewPager photos = (ViewPager) ((ViewGroup) detail.findViewById(R.id.slideview)).getChildAt(0);
        assertEquals(3, photos.getAdapter().getCount());
        photos.getChildAt(0).performClick();
        Intent show = started(ShowImageActivity.class);
        assertEquals(3, show.getIntExtra("type", 0));
        assertEquals(3, show.getStringArrayListExtra("list").size());
        // The viewer, started with the same intent, shows position 1 of 3.
        assertEquals("1/3", text(start(ShowImageActivity.class, show), R.id.tv_title));

        // Clicking the third related house launches a new detail carrying that house's id.
        clickItem(related, 2);
        assertEquals("2", started(HouseDetailActivity.class).getStringExtra("id"));
        // House 2 is priced per month, where house 1 is priced per night.
        assertEquals("每月", text(house("2"), R.id.tv_yuan));
    }

    @Test
    public void aHouseThatIsGoneIsToasted() {
        HouseDetailActivity detail = start(HouseDetailActivity.class,
                new Intent(app(), HouseDetailActivity.class).putExtra("id", "99"));
        waitToast("房源不存在或已下架");
        // No data is bound, so the description stays empty.
        assertEquals("", text(detail, R.id.tv_ms));
    }

    @Test
    public void tappingTheMapFallsBackToAGeoIntentWithoutTheMapApp() {
        System.setProperty("baidu.location.lat", "30.2705");
        System.setProperty("baidu.location.lng", "120.1370");
        System.setProperty("baidu.location.city", "杭州市");
        start(WelcomActivity.class);
        HouseDetailActivity detail = house("1");
        // Drops the intent queued before the map click, so the next call returns the intent from
        // the map.
        nextStarted();
        ((ViewGroup) detail.findViewById(R.id.bmapview)).getChildAt(0).performClick();
        Intent geo = nextStarted();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // The geo URI carries the house's coordinates and place text as its query, not the device
        // fix set above.
        assertEquals("geo:30.2801,120.1432?q=西湖区·文三路", geo.getData().toString());
    }

    @Test
    public void landlordProfileShowsTheOwnerAndDialsThem() {
        HouseDetailActivity detail = house("1");
        click(detail, R.id.logoview);
        Intent open = started(FdDetailActivity.class);
        assertEquals("2", open.getStringExtra("uid"));
        FdDetailActivity fd = start(FdDetailActivity.class, open);
        View root = fd.getWindow().getDecorView();
        // The profile loads asynchronously; the phone field filling in marks the end of loading.
        until(() -> text(root, R.id.et_mo).length() > 0);
        assertEquals("王房东", text(root, R.id.et_nicheng));
        assertEquals("1980-3-2", text(root, R.id.et_sr));
        assertEquals("杭州市上城区湖滨", text(root, R.id.et_czd));
        // The owner's gender shows as the checked radio button.
        assertTrue(((RadioButton) fd.findViewById(R.id.rb_gril)).isChecked());

        // Tapping the phone opens the dialer with a tel: URI rather than placing a call.
        click(fd, R.id.et_mo);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getData().toString());
    }

    @Test
    public void collectingNeedsALoginThenTogglesTheHouse() throws IOException {
        HouseDetailActivity guest = house("3");
        click(guest, R.id.cb_star);
        // As a guest the click does not stick: the box stays unchecked and login starts instead.
        assertFalse(((CheckBox) guest.findViewById(R.id.cb_star)).isChecked());
        started(LoginActivity.class);

        login("13800000001", "tenant123");
        HouseDetailActivity detail = house("3");
        CheckBox star = (CheckBox) detail.findViewById(R.id.cb_star);
        click(detail, R.id.cb_star);
        waitToast("收藏成功！");
        assertTrue(star.isChecked());
        // A fresh detail for the same house reads the collected state from the backend, so its box
        // becomes checked only after loading.
        CheckBox again = (CheckBox) house("3").findViewById(R.id.cb_star);
        until(again::isChecked);

        assertTrue(isCollect("1", "3").contains("\"state\":\"1\""));

        // A second click on the first screen's box removes the house from the collection, and the
        // backend answer then holds state 0.
        click(detail, R.id.cb_star);
        waitToast("取消收藏！");
        assertTrue(isCollect("1", "3").contains("\"state\":\"0\""));
    }

    /** What the backend holds: its is_collect answer, by a plain POST as the app sends it. */
    private static String isCollect(String uid, String id) throws IOException {
        return post("is_collect", "uid", uid, "id", id);
    }

    @Test
    public void shareOffersWeChatAndQqAndCloses() {
        HouseDetailActivity detail = house("1");
        click(detail, R.id.image_share);
        Intent open = started(ShareActivity.class);
        // Clears earlier toasts so that toast() returns null unless this share screen posts one.
        ShadowToast.reset();
        // Each target gets a fresh activity because the previous one is already finishing; the two
        // WeChat targets and the background close without a toast.
        for (int id : new int[] {R.id.tv_pyq, R.id.tv_wxhy, R.id.parent}) {
            ShareActivity share = start(ShareActivity.class, open);
            click(share, id);
            assertTrue(share.isFinishing());
            assertNull(toast());
        }
        // The two QQ targets close and toast success.
        for (int id : new int[] {R.id.tv_qqpyq, R.id.tv_qqkj}) {
            ShareActivity share = start(ShareActivity.class, open);
            click(share, id);
            assertTrue(share.isFinishing());
            assertEquals("分享成功！", toast());
        }
    }
}
