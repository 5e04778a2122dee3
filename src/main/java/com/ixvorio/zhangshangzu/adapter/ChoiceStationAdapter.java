/*
 * Lists metro stations by title in a popup, coloring the row at pos orange and the others light
 * gray. refresh can move the mark alone, or install a new station list together with a new index
 * before redrawing.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.net.result.Station;

import java.util.ArrayList;

/**地铁站adapter*/
public class ChoiceStationAdapter extends BaseAdapter {

	private ArrayList<Station> StationList;
	private Context mContext;
	/**
	 * Selected index. A value outside the list's range leaves every row gray.
	 */
	private int pos;

	public ChoiceStationAdapter(Context mContext,
			ArrayList<Station> StationList, int pos) {
		super();
		this.mContext = mContext;
		this.StationList = StationList;
		this.pos = pos;
	}

	@Override
	public int getCount() {
		return StationList.size();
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
		Station r = StationList.get(position);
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
		// Both branches set the text color, so a recycled row drops an orange mark left from
		// another position.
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
	 * The new index is matched against the new list. For example, refresh(0, list) marks the first
	 * station of that list.
	 */
	public void refresh(int pos, ArrayList<Station> StationList) {
		this.pos = pos;
		this.StationList = StationList;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView mTv;
	}
}
