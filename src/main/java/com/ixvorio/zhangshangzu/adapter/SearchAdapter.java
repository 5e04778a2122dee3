/*
 * Shows stored search history entries, one text row per SearchDao holding its search string.
 * refresh replaces the list and redraws; rows are recycled via a ViewHolder kept in the tag.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.db.dao.SearchDao;

import java.util.ArrayList;

/**
 * 搜索历史列表
 */
public class SearchAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Rows from the search history table, shown in list order; getItem returns only the position,
     * so callers read this list themselves.
     */
    private ArrayList<SearchDao> mList;

    public SearchAdapter(Context mContext, ArrayList<SearchDao> list) {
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(mContext, R.layout.layout_search_item, null);
            holder.mTv = (TextView) convertView.findViewById(R.id.tv_search_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Text is set on every call so recycled rows show the current entry rather than the one
        // they last held.
        holder.mTv.setText(mList.get(position).getSearch());
        return convertView;
    }

    /**
     * 替换列表并刷新
     */
    public void refresh(ArrayList<SearchDao> list) {
        // Replaces the list by reference; the next getCount reads its size.
        this.mList = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView mTv;
    }
}
