/*
 * Shows news as pages of a ViewPager with one tab per category, plus a full-screen popup grid for
 * jumping to a category. On create it requests the category list, and initTab builds the pager
 * adapter and the tabs from it. The popup grid is given the same list, so a grid position equals a
 * page index. The popup is built the first time the arrow button is tapped and reused after that,
 * and it is anchored to the root view inflated in onCreate.
 */
package com.ixvorio.zhangshangzu.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.adapter.NewItemAdapter;
import com.ixvorio.zhangshangzu.adapter.XinWenItemAdapter;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.GetJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.net.result.NewsTab;
import com.ixvorio.zhangshangzu.net.result.NewsTabList;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class NewsListActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "NewsListActivity";
    private TabLayout mTabLayout;
    private ViewPager mVp;
    private ImageView mImageBack, mImageArrow;
    /**
     * Root view of the layout, kept so the popup can be shown relative to it.
     */
    private View view;
    private ArrayList<NewsTab> mNewsTab;
    private NewItemAdapter mItemAdapter;
    private PopupWindow pop2;
    /**
     * Popup grid adapter; it stays null until the popup is first opened, which is how initTab
     * tells whether the grid needs a new adapter.
     */
    private XinWenItemAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating the layout here, rather than by resource id, keeps a reference to the root for
        // showAtLocation.
        view = LinearLayout.inflate(NewsListActivity.this, R.layout.activity_news_list, null);
        setContentView(view);
        intView();

    }

    private void intView() {
        mTabLayout = (TabLayout) findViewById(R.id.tab);
        mVp = (ViewPager) findViewById(R.id.vp_order);

        mImageBack = (ImageView) findViewById(R.id.image_back);
        mImageArrow = (ImageView) findViewById(R.id.imag_arrow);
        mImageArrow.setOnClickListener(this);
        mImageBack.setOnClickListener(this);

        // Offline, no categories load, and the pager and tabs stay empty.
        if (validateInternet()) {
            showProgressDialog(null);
            getTabDate(Constant.newsitem, "");
        }
    }

    /**
     * The popup is built only on first open and reused afterwards. If categories have not loaded
     * yet, its grid starts with an empty list, and initTab gives it the categories.
     */
    public void initItemPopWindow() {
        if (pop2 == null) {
            pop2 = new PopupWindow(this);
            View view = getLayoutInflater().inflate(
                    R.layout.layout_shequ_rb, null);
            pop2.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            pop2.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            pop2.setBackgroundDrawable(new BitmapDrawable(this.getResources(), ""));
            pop2.setFocusable(true);
            pop2.setOutsideTouchable(true);
            pop2.setContentView(view);

            GridView gridview = (GridView) view.findViewById(R.id.grid_view);
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.parent);
            ll_popup.setOnClickListener(this);

            // Opening the popup before the categories arrive gives the grid an empty list rather
            // than null.
            if (mNewsTab == null) {
                mNewsTab = new ArrayList<>();
            }

            adapter = new XinWenItemAdapter(this, 0, mNewsTab);
            gridview.setAdapter(adapter);

            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dismisses the popup first, then passes the chosen index to the adapter and
                    // scrolls the pager smoothly to the same index; the indexes match because grid
                    // and pager are built from the same list.
                    pop2.dismiss();
                    adapter.refresh(position);
                    mVp.setCurrentItem(position, true);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 获取新闻分类
     * @param url
     * @param req
     */
    private void getTabDate(String url, final String req) {
        Type type = new TypeToken<BaseResult<NewsTabList>>() {
        }.getType();
        ShowVolleyRequestLog(TAG, "getTabDate()", url, req);
        GetJsonRequest<BaseResult<NewsTabList>> request = new GetJsonRequest<>(Request.Method.GET, url, type, req, new Response.Listener<BaseResult<NewsTabList>>() {
            @Override
            public void onResponse(BaseResult<NewsTabList> result) {
                if (result.getResult().equals("1")) {
                    // getD is used without a null check, so a success reply must carry a data
                    // payload.
                    initTab(result.getD().getArticleCategory());
                } else {
                    makeToast(result.getMsg());
                }
                // The dialog opened in intView is closed on success, on a failure result and on
                // error.
                dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowVolleyErrorLog(TAG, "getTabDate()", error.toString());
                dismissProgressDialog();
            }
        });
        VolleyUtil.addRequest(request);
    }

    private void initTab(ArrayList<NewsTab> newsTab) {
        // A null category list becomes an empty one, so the adapters and the loop below never
        // receive null.
        mNewsTab = newsTab;
        if (mNewsTab == null) {
            mNewsTab = new ArrayList<>();
        }
        // A popup opened before the categories came holds the empty list it was built with.
        if (adapter != null) {
            adapter = new XinWenItemAdapter(this, 0, mNewsTab);
            ((GridView) pop2.getContentView().findViewById(R.id.grid_view)).setAdapter(adapter);
        }
        // Each category becomes one pager page, in list order.
        mItemAdapter = new NewItemAdapter(getSupportFragmentManager(), mNewsTab);
        mVp.setAdapter(mItemAdapter);
        // Tabs are added in the same order as the pages, so tab i matches page i.
        for (NewsTab tab : mNewsTab) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tab.getTitle()));
        }
        // Linking the tabs only after the pager has its adapter keeps tab selection and swiping in
        // step.
        mTabLayout.setupWithViewPager(mVp);
        mTabLayout.setTabsFromPagerAdapter(mItemAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.imag_arrow:
                initItemPopWindow();
                // initItemPopWindow must run first so that pop2 exists; the popup then covers the
                // screen from the top of the root view.
                pop2.showAtLocation(view, Gravity.TOP, 0, 0);
                break;
            case R.id.parent:
                // a tap outside the category grid closes the popup
                pop2.dismiss();
                break;
        }
    }
}
