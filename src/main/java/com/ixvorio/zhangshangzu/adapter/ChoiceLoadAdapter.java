/*
 * Shows Road titles in a popup list, coloring the row at pos orange and the rest light gray.
 * refresh either moves that mark, or swaps the road list and the mark together, then redraws.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.net.result.Road;

import java.util.ArrayList;

public class ChoiceLoadAdapter extends BaseAdapter {

	private ArrayList<Road> roadList;
	private Context mContext;
	/**
	 * Selected index. Any value outside 0 to size minus one leaves all rows gray.
	 */
	private int pos;

	public ChoiceLoadAdapter(Context mContext, ArrayList<Road> roadList, int pos) {
		super();
		this.mContext = mContext;
		this.roadList = roadList;
		this.pos = pos;
	}

	@Override
	public int getCount() {
		return roadList.size();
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
		Road r = roadList.get(position);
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
		// Both branches set the text color, so a reused view always shows the color for its
		// current position.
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
	 * The list and the index change together before a single redraw, so rows are never drawn with
	 * the new list and an old index.
	 */
	public void refresh(int pos, ArrayList<Road> roadList) {
		this.roadList = roadList;
		this.pos = pos;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView mTv;
	}
}
