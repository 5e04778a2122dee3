/*
 * Feeds a four-tab pager with one order-list fragment per tab, each built with its tab index. Tab
 * titles come from the array given at construction.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixvorio.zhangshangzu.fragment.FragmnetOrderItem;

/**
 * item must hold at least TAB_COUNT titles, because getPageTitle indexes it directly for positions
 * 0 to 3.
 */
public class AllOrderAdapter extends FragmentStatePagerAdapter {

	private String[] item;

	public AllOrderAdapter(FragmentManager fm, String[] item) {
		super(fm);
		this.item = item;
	}

	public static final int TAB_COUNT = 4;

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new FragmnetOrderItem(0);
			break;
		case 1:
			fragment = new FragmnetOrderItem(1);
			break;
		case 2:
			fragment = new FragmnetOrderItem(2);
			break;
		case 3:
			fragment = new FragmnetOrderItem(3);
			break;
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return item[position];
	}

	@Override
	public int getCount() {
		return TAB_COUNT;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
