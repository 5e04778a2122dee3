/*
 * Exercises the news screen: a TabLayout of categories over a ViewPager of FragmnetNewsItem pages,
 * each holding a pull-to-refresh list. shownList finds the page whose fragment reports itself
 * visible and takes its list from the PullToRefreshLayout, and titles reads each row's title. As a
 * result, every assertion looks at the page on screen and not at a neighbour the pager keeps
 * alive. The tests cover switching category from the popup grid, opening an article, keeping the
 * shown category across recreation, and filling a popup that opened before the categories arrived.
 */
package com.ixvorio.zhangshangzu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.fragment.FragmnetNewsItem;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.refresh.PullToRefreshLayout;
import com.ixvorio.zhangshangzu.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/** Job 17: news categories, their lists, the category popup and an article. */
public class NewsTest extends AppTest {

    /** The list of the page the pager shows. */
    private static AdapterView<?> shownList(NewsListActivity news) {
        // The manager also holds neighbour pages kept by the pager. The user-visible hint picks
        // out the current one.
        for (Fragment f : news.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmnetNewsItem && f.getUserVisibleHint()) {
                return (AdapterView<?>) ((PullToRefreshLayout) f.getView().findViewById(R.id.pull)).getPullableView();
            }
        }
        // Reached when no page is marked visible, for example before the pager has attached its
        // fragments.
        throw new AssertionError("no page shown");
    }

    private static List<String> titles(NewsListActivity news) {
        return rows(shownList(news), R.id.tv_news_title);
    }

    @Test
    public void readsCategoriesListsAndAnArticle() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_more_news);
        NewsListActivity news = open(NewsListActivity.class);
        TabLayout tabs = (TabLayout) news.findViewById(R.id.tab);
        // Waits for both the category request, which gives three tabs, and the first page's list
        // request.
        until(() -> tabs.getTabCount() == 3 && titles(news).size() > 0);
        assertEquals("行业资讯", tabs.getTabAt(1).getText().toString());
        assertEquals(Arrays.asList("短租和月租怎么选", "第一次租房要注意什么"), titles(news));

        click(news, R.id.imag_arrow);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Picking grid item 2 must dismiss the popup and move the pager to page 2, whose list then
        // loads that category's titles.
        clickItem((AdapterView<?>) popup.getContentView().findViewById(R.id.grid_view), 2);
        assertFalse(popup.isShowing());
        assertEquals(2, ((ViewPager) news.findViewById(R.id.vp_order)).getCurrentItem());
        until(() -> titles(news).equals(Arrays.asList("平台服务费调整公告", "掌上租上线智能门锁")));

        click(news, R.id.imag_arrow);
        assertTrue(popup.isShowing());
        // A tap on the popup's parent view dismisses it without changing category.
        popup.getContentView().findViewById(R.id.parent).performClick();
        assertFalse(popup.isShowing());

        // Row 1 of this category is the article with id "4".
        clickItem(shownList(news), 1);
        Intent open = started(TalkDetailActivity.class);
        assertEquals("4", open.getStringExtra("id"));
        TalkDetailActivity article = start(TalkDetailActivity.class, open);
        until(() -> text(article, R.id.tv_title).length() > 0);
        assertEquals("掌上租上线智能门锁", text(article, R.id.tv_title));
        assertEquals("2024-04-20 09:00", text(article, R.id.tv_time));
        assertTrue(text(article, R.id.tv_content).startsWith("订单支付成功后"));
    }

    @Test
    public void eachPageKeepsItsCategoryWhenTheScreenIsRecreated() {
        // A controller allows recreate, which rebuilds the activity and its fragments from saved
        // state.
        ActivityController<NewsListActivity> c = Robolectric.buildActivity(NewsListActivity.class).setup();
        until(() -> titles(c.get()).size() > 0);
        List<String> shown = titles(c.get());
        c.recreate();
        until(() -> titles(c.get()).size() > 0);
        // Matching titles after recreation mean that the restored page fetched the same category,
        // not the first one.
        assertEquals(shown, titles(c.get()));
    }

    @Test
    public void theCategoryPopupOpenedBeforeTheCategoriesCameShowsThem() {
        // Stopping the Volley queue holds back the category request so that the popup opens empty.
        // Starting the queue again lets the categories arrive while the popup is showing.
        VolleyUtil.getRequestQueue().stop();
        NewsListActivity news = start(NewsListActivity.class);
        click(news, R.id.imag_arrow);
        VolleyUtil.getRequestQueue().start();
        AdapterView<?> grid = (AdapterView<?>) shadowOf(app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.grid_view);
        // The grid adapter must pick up the three categories delivered after the popup was built.
        until(() -> grid.getAdapter().getCount() == 3);
        assertEquals("行业资讯", text(row(grid, 1), R.id.tv_news_tab));
    }
}
