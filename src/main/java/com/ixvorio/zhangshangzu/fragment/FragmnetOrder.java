/*
 * Shows the order tabs, building the pager adapter lazily when the host activity calls
 * onCallOrderFragment. Views come from onCreateView; the first call after that creates and
 * attaches the adapter and ties the tab strip to the pager, while later calls only notify it to
 * refresh.
 */
package com.ixvorio.zhangshangzu.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.adapter.OrdertAdapter;
import com.ixvorio.zhangshangzu.ui.MainActivity;

/**
 * 订单：待付款、待销费、已消费
 * 分页只在登录后第一次切到本页时建立，未登录时子页面不加载
 */
public class FragmnetOrder extends BaseFragment implements MainActivity.OnCallOrderFragmentListener {
    private String[] mTitles = {"待付款", "待销费", "已消费"};
    private TabLayout mTab;
    private ViewPager mViewPager;
    private OrdertAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        mTab = (TabLayout) view.findViewById(R.id.tab);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_order);
        return view;
    }

    @Override
    public void onCallOrderFragment() {
        // A call before onCreateView has run finds no pager and does nothing.
        if (mViewPager == null) {
            return;
        }
        if (mAdapter == null) {
            // Child fragment manager because the pages live inside this fragment.
            mAdapter = new OrdertAdapter(getChildFragmentManager(), mTitles);
            mViewPager.setAdapter(mAdapter);
            mTab.setupWithViewPager(mViewPager);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }
}
