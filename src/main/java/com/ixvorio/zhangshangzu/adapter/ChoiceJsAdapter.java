/*
 * Lists Js items by title in a popup, with the row at pos on the highlight background and the
 * others on white. refresh moves that highlight and redraws without touching the list.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.net.result.Js;

import java.util.ArrayList;

public class ChoiceJsAdapter extends BaseAdapter {

	private ArrayList<Js> JsList;
	private Context mContext;
	/**
	 * Selected index set at construction and by refresh; it is compared with each row's position
	 * on every redraw.
	 */
	private int pos;

	public ChoiceJsAdapter(Context mContext, ArrayList<Js> JsList, int pos) {
		super();
		this.mContext = mContext;
		this.JsList = JsList;
		this.pos = pos;
	}

	@Override
	public int getCount() {
		return JsList.size();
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
		Js t = JsList.get(position);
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
		// Setting a color in both branches stops recycled rows from carrying an old highlight. For
		// example, with pos 2, row 2 gets the highlight color and rows 0, 1 and 3 get white.
		if (position == pos) {
			holder.mTv.setBackgroundColor(mContext.getResources().getColor(
					R.color.my_view_bg));
		} else {
			holder.mTv.setBackgroundColor(mContext.getResources().getColor(
					R.color.my_white));
		}
		return convertView;
	}

	public void refresh(int pos) {
		this.pos = pos;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView mTv;
	}
}
