/*
 * Supplies the five tab pages to a ViewPager through FragmentStatePagerAdapter. getItem builds a
 * new fragment for the asked index. getItemPosition returns POSITION_NONE, so a
 * notifyDataSetChanged makes the pager drop its current pages and build them again through
 * getItem.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixvorio.zhangshangzu.fragment.BaseFragment;
import com.ixvorio.zhangshangzu.fragment.FragmnetHouse;
import com.ixvorio.zhangshangzu.fragment.FragmnetKey;
import com.ixvorio.zhangshangzu.fragment.FragmnetMine;
import com.ixvorio.zhangshangzu.fragment.FragmnetOrder;
import com.ixvorio.zhangshangzu.fragment.FragmnetShouYe;

public class FragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * Must match the cases 0 to 4 in getItem. A higher count would reach the default branch and
     * return null.
     */
    public static final int TAB_COUNT = 5;

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment mFragment;
        switch (position) {
            case 0:
                mFragment = new FragmnetShouYe();
                break;
            case 1:
                mFragment = new FragmnetHouse();
                break;
            case 2:
                mFragment = new FragmnetKey();
                break;
            case 3:
                mFragment = new FragmnetOrder();
                break;
            case 4:
                mFragment = new FragmnetMine();
                break;
            default:
                mFragment = null;
        }
        return mFragment;
    }

    @Override
    public int getCount() {
        return TAB_COUNT;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager recreate pages through getItem after
        // notifyDataSetChanged instead of keeping the old instances.
        return POSITION_NONE;
    }
}
