/*
 * Lists price options by title in a popup and marks the chosen one by text color: orange for index
 * pos, light gray for the rest. refresh can move the mark alone, or also replace the option list
 * while the same adapter stays on screen.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.net.result.DzPrice;

import java.util.ArrayList;

/**价格选择adapter*/
public class ChoiceDzPriceAdapter extends BaseAdapter {

	private ArrayList<DzPrice> DzPriceList;
	private Context mContext;
	/**
	 * Highlighted index. It is only compared against row positions, so an index past the end of
	 * the list marks nothing.
	 */
	private int pos;

	public ChoiceDzPriceAdapter(Context mContext,
			ArrayList<DzPrice> DzPriceList, int pos) {
		super();
		this.mContext = mContext;
		this.DzPriceList = DzPriceList;
		this.pos = pos;
	}

	@Override
	public int getCount() {
		return DzPriceList.size();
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
		DzPrice r = DzPriceList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(mContext,
					R.layout.layout_popup_item, null);
			holder.mTv = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTv.setText(r.getTitle());
		// Each row gets a color in both branches, which clears any orange left on a recycled view.
		if (position == pos) {
			holder.mTv.setTextColor(mContext.getResources().getColor(
					R.color.my_orange));
		} else {
			holder.mTv.setTextColor(mContext.getResources().getColor(
					R.color.my_light_gray));
		}
		return convertView;
	}

	public void refresh(int pos) {
		this.pos = pos;
		notifyDataSetChanged();
	}

	/**
	 * pos and the new list are both stored before one redraw, so pos is matched against indexes of
	 * the new list.
	 */
	public void refresh(int pos, ArrayList<DzPrice> DzPriceList) {
		this.pos = pos;
		this.DzPriceList = DzPriceList;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView mTv;
	}
}
