/*
 * Lists metro lines by title in a popup, shading the row at pos with the highlight background and
 * the rest white. refresh moves the shading to another index.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.net.result.Metro;

import java.util.ArrayList;

/**地铁线路adapter*/
public class ChoiceMetroAdapter extends BaseAdapter {

	private ArrayList<Metro> metroList;
	private Context mContext;
	/**
	 * Highlighted index. For example, with pos 0 only the first line is shaded, and a value
	 * matching no row shades none.
	 */
	private int pos;

	public ChoiceMetroAdapter(Context mContext, ArrayList<Metro> metroList, int pos) {
		super();
		this.mContext = mContext;
		this.metroList = metroList;
		this.pos = pos;
	}

	@Override
	public int getCount() {
		return metroList.size();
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
		Metro t = metroList.get(position);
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
		// Coloring both cases resets recycled rows, which may last have been drawn at the selected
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
	 * Updates the highlight only; metroList is not replaced here.
	 */
	public void refresh(int pos) {
		this.pos = pos;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView mTv;
	}
}
