/*
 * Shows Baidu map POI search results as rows with the place name and address read straight from
 * PoiInfo fields. refresh swaps the result list and redraws; rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.ixvorio.zhangshangzu.R;

import java.util.List;

/**
 * 地图搜索结果列表：名称和地址
 */
public class MapSearchAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference and read on every getCount and getView, so it must not be null.
     */
    private List<PoiInfo> mList;

    public MapSearchAdapter(Context mContext, List<PoiInfo> list) {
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
        PoiInfo info = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(mContext, R.layout.layout_map_search_item, null);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_poi_name);
            holder.mTvAddress = (TextView) convertView.findViewById(R.id.tv_poi_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Name and address are set on every call, including recycled rows, so no stale result text
        // remains.
        holder.mTvName.setText(info.name);
        holder.mTvAddress.setText(info.address);
        return convertView;
    }

    /**
     * 替换列表并刷新
     */
    public void refresh(List<PoiInfo> list) {
        // Replaces the list reference, so getCount follows the new result size on the next layout.
        this.mList = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView mTvName, mTvAddress;
    }
}
