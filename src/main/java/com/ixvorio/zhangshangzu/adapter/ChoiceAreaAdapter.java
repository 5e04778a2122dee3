/*
 * Shows area titles in a single-choice popup list. The row at index pos gets the highlight
 * background and every other row gets white. Callers move the highlight with refresh, which stores
 * the new index and redraws.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.net.result.Area;

import java.util.ArrayList;

/**区域选择adapter*/
public class ChoiceAreaAdapter extends BaseAdapter {

	private ArrayList<Area> AreaList;
	private Context mContext;
	/**
	 * Index of the highlighted row. A value that matches no position, such as -1, leaves every row
	 * white.
	 */
	private int pos;

	public ChoiceAreaAdapter(Context mContext, ArrayList<Area> AreaList, int pos) {
		super();
		this.mContext = mContext;
		this.AreaList = AreaList;
		this.pos = pos;
	}

	@Override
	public int getCount() {
		return AreaList.size();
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
		Area t = AreaList.get(position);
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
		holder.mTv.setText(t.getTitle());
		// Both branches set a color, so a recycled row never keeps a highlight from its previous
		// position.
		if (position == pos) {
			holder.mTv.setBackgroundColor(mContext.getResources().getColor(
					R.color.my_view_bg));
		} else {
			holder.mTv.setBackgroundColor(mContext.getResources().getColor(
					R.color.my_white));
		}
		return convertView;
	}

	/**
	 * Only the highlight moves; the area list given at construction stays in use.
	 */
	public void refresh(int pos) {
		this.pos = pos;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView mTv;
	}
}
