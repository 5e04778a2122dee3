/*
 * Pages three order-list fragments, each built with its tab index 0, 1 or 2 and titled from the
 * array passed in. That array needs at least three entries, since getPageTitle indexes it by
 * position.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixvorio.zhangshangzu.fragment.FragmnetOrderItem;

public class OrdertAdapter extends FragmentStatePagerAdapter {

    private int current;
    public static final int TAB_COUNT = 3;
    private String[] mTabItem;

    public OrdertAdapter(FragmentManager fm, String[] mTabItem) {
        super(fm);
        this.mTabItem = mTabItem;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Any position outside 0–2 returns null; getCount keeps ids in that range.
        switch (position){
            case 0:
                fragment = new FragmnetOrderItem(0);
                break;
            case 1:
                fragment = new FragmnetOrderItem(1);
                break;
            case 2:
                fragment = new FragmnetOrderItem(2);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return TAB_COUNT;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabItem[position];
    }

}
