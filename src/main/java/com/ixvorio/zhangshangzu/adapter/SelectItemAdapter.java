/*
 * Feeds a list of tappable choice tiles, one per string in the item array. Each tile's background
 * shows selected or unselected according to the matching entry in the mNow flag list. A tap
 * reports only the tile's position to the registered ItemSelectListener. The caller then passes an
 * updated flag list back through refresh, which swaps it in and redraws. setListener has to be
 * called before the first tap, because the click handler calls the listener directly.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;

import java.util.ArrayList;

/**
 * 选择条目
 */
public class SelectItemAdapter extends BaseAdapter {

    private Context mContext;
    private String[] item;
    /**
     * One flag per tile, read by position, so it must hold at least as many entries as item; a
     * value of 1 marks the tile selected.
     */
    private ArrayList<Integer> mNow;
    private ItemSelectListener mListner;

    public SelectItemAdapter(Context mContext, String[] item, ArrayList<Integer> mNow) {
        this.mContext = mContext;
        this.item = item;
        this.mNow = mNow;
    }

    public void setListener(ItemSelectListener mListner) {
        this.mListner = mListner;
    }

    @Override
    public int getCount() {
        return item.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the label string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled tile keeps its ViewHolder in the tag, so findViewById runs only when a new
        // tile is inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(mContext, R.layout.layout_congzhi, null);
            holder.mTvMoney = (TextView) convertView.findViewById(R.id.money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only 1 selects; any other value, such as 0 or 2, draws the unselected background.
        if (mNow.get(position) == 1) {
            holder.mTvMoney.setBackgroundResource(R.drawable.ic_item_select);
        } else {
            holder.mTvMoney.setBackgroundResource(R.drawable.ic_item_unselect);
        }
        holder.mTvMoney.setText(item[position]);
        // The click listener is set again on every bind because a recycled tile may last have
        // shown another position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListner.onItemCheck(position);
            }
        });
        return convertView;
    }

    public interface ItemSelectListener {
        public void onItemCheck(int position);
    }

    /**
     * The new flag list replaces the old one outright, so its indexes must line up with the item
     * array.
     */
    public void refresh(ArrayList<Integer> mNow) {
        this.mNow = mNow;
        notifyDataSetChanged();
    }

    class ViewHolder {
        private TextView mTvMoney;
    }
}
