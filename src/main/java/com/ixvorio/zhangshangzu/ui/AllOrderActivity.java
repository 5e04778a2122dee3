/*
 * Shows the user's orders in a ViewPager of AllOrderAdapter pages under a TabLayout, one page for
 * each label in mTabItem, with a back image that closes the screen. onCreate inflates the layout,
 * and intView looks up the views and then builds the tabs.
 */
package com.ixvorio.zhangshangzu.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.adapter.AllOrderAdapter;
import com.ixvorio.zhangshangzu.net.result.NewsTab;

import java.util.ArrayList;

public class AllOrderActivity extends BaseActivity implements View.OnClickListener {


    private View view;
    private TabLayout mTabLayout;
    private ViewPager mVp;
    private AllOrderAdapter adapter;

    private ImageView mImageBack;
    /**
     * The order of this array sets both the tab labels and the adapter's page order.
     */
    private String[] mTabItem=new String[]{"待付款","待销费","已消费","全部"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tab and vp_order views are looked up from this inflated activity_news_list layout.
        view = LinearLayout.inflate(this, R.layout.activity_news_list, null);
        setContentView(view);

        intView();
    }

    private void intView() {
        mTabLayout = (TabLayout) findViewById(R.id.tab);
        mVp = (ViewPager) findViewById(R.id.vp_order);
        mImageBack= (ImageView) findViewById(R.id.image_back);
        mImageBack.setOnClickListener(this);
        initTab(null);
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
     * The adapter is built from the labels and attached to the pager first. setupWithViewPager
     * then fills the TabLayout from the adapter's page titles and keeps tab selection in step with
     * page swipes.
     */
    private void initTab(ArrayList<NewsTab> newsTab) {
        adapter = new AllOrderAdapter(getSupportFragmentManager(), mTabItem);
        mVp.setAdapter(adapter);
        for (String tabItem : mTabItem) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tabItem));
        }

        mTabLayout.setupWithViewPager(mVp);
        mTabLayout.setTabsFromPagerAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        // Only the back image has this listener.
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
        }
    }
}
