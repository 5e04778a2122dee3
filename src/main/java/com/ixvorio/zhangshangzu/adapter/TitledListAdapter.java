/*
 * Renders grouped rows from a flat Entry list, deciding per row whether it opens a group by
 * comparing its title with the row above. Groups are found only by adjacency, so entries must be
 * ordered with equal titles together.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.model.Entry;

import java.util.ArrayList;

/**
 * 分组列表：每行显示 Entry.getContext()；分组标题 Entry.getTitle() 只在每组第一行显示
 * （和上一行的标题不同时）。配合 TitledListView 的固定标题使用。
 */
public class TitledListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Entry> mList;

    public TitledListAdapter(Context mContext, ArrayList<Entry> list) {
        this.mContext = mContext;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Entry entry = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(mContext, R.layout.layout_titled_item, null);
            holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_section_title);
            holder.mTvContext = (TextView) convertView.findViewById(R.id.tv_section_context);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Example: titles A, A, B give rows 0 and 2 a visible header and row 1 none; titles A, B,
        // A would show the A header twice.
        if (position == 0 || !entry.getTitle().equals(mList.get(position - 1).getTitle())) {
            holder.mTvTitle.setVisibility(View.VISIBLE);
            holder.mTvTitle.setText(entry.getTitle());
        } else {
            // Hiding is explicit because a recycled row may come from a group's first row with its
            // header still visible.
            holder.mTvTitle.setVisibility(View.GONE);
        }
        holder.mTvContext.setText(entry.getContext());
        return convertView;
    }

    class ViewHolder {
        TextView mTvTitle, mTvContext;
    }
}
