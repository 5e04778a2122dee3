/*
 * Lists cities in a grid and highlights the one whose id matches the stored cityId with the orange
 * selected style, leaving the rest grey. Two refresh overloads swap either the list or the current
 * id and redraw; getItem returns only the position, so callers index their own list.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.net.result.City;

import java.util.ArrayList;

/**
 * 城市网格，id 等于 cityId 的城市高亮显示
 */
public class CityListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Compared with TextUtils.equals, so a null cityId matches a city whose id is also null and no
     * other.
     */
    private String cityId;
    private ArrayList<City> mCityList;

    public CityListAdapter(Context mContext, String cityId, ArrayList<City> list) {
        this.mContext = mContext;
        this.cityId = cityId;
        this.mCityList = list;
    }

    @Override
    public int getCount() {
        return mCityList.size();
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
        City city = mCityList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(mContext, R.layout.layout_city_item, null);
            holder.mTvCity = (TextView) convertView.findViewById(R.id.tv_city_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTvCity.setText(city.getTitle());
        // Background and text color are set in both branches so a recycled cell never keeps the
        // previous city's highlight.
        if (TextUtils.equals(city.getId(), cityId)) {
            holder.mTvCity.setBackgroundResource(R.drawable.rb_select);
            holder.mTvCity.setTextColor(mContext.getResources().getColor(R.color.my_orange));
        } else {
            holder.mTvCity.setBackgroundResource(R.drawable.rb_unselect);
            holder.mTvCity.setTextColor(mContext.getResources().getColor(R.color.my_light_gray));
        }
        return convertView;
    }

    /**
     * 替换城市列表并刷新
     */
    public void refresh(ArrayList<City> list) {
        // Keeps the caller's list reference rather than a copy, so later changes to that list show
        // after the next notify.
        this.mCityList = list;
        notifyDataSetChanged();
    }

    /**
     * 改变当前城市并刷新
     */
    public void refresh(String cityId) {
        this.cityId = cityId;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView mTvCity;
    }
}
