/*
 * Pages one news fragment per NewsTab, each built from the tab's id, and uses the tab's title as
 * the page title.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixvorio.zhangshangzu.fragment.FragmnetNewsItem;
import com.ixvorio.zhangshangzu.net.result.NewsTab;

import java.util.ArrayList;

public class NewItemAdapter extends FragmentStatePagerAdapter {

    private ArrayList<NewsTab> newsTab;

    public NewItemAdapter(FragmentManager fm, ArrayList<NewsTab> newsTab) {
        super(fm);
        this.newsTab=newsTab;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on each call; as a state pager adapter, it lets the pager save and
        // restore pages that leave the screen.
        return new FragmnetNewsItem(newsTab.get(position).getId());
    }

    @Override
    public int getCount() {
        return newsTab.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every existing page after notifyDataSetChanged, so
        // changed tabs get fresh fragments.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return newsTab.get(position).getTitle();
    }
}
