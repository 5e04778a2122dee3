/*
 * Reuses the home-page category cell with three fixed labels and matching icons, passed as
 * parallel arrays to ShouYeItemAdapter.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.content.Context;

import com.ixvorio.zhangshangzu.R;

/**
 * 找房页的分类网格：短租、月租、掌上公寓（位置 0..2 对应 cid 1..3，见 FragmnetHouse.onItemClick）
 */
public class HouseItemAdapter extends ShouYeItemAdapter {

    public HouseItemAdapter(Context mContext) {
        super(mContext, new String[]{"短租", "月租", "掌上公寓"},
                new int[]{R.drawable.ic_home_normal, R.drawable.ic_key_normal, R.drawable.ic_order_normal});
    }
}
