/*
 * Lists price ranges by title in a popup, giving the row at index pos the highlight background and
 * all others white. refresh stores a new index and redraws; the list passed at construction is
 * kept for the adapter's life.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.net.result.PriceList;

import java.util.ArrayList;

/**价格选择adapter*/
public class ChoicePriceAdapter extends BaseAdapter {

	private ArrayList<PriceList> priceList;
	private Context mContext;
	/**
	 * Selected index, compared with each row's position during getView.
	 */
	private int pos;

	public ChoicePriceAdapter(Context mContext,
			ArrayList<PriceList> priceList, int pos) {
		super();
		this.mContext = mContext;
		this.priceList = priceList;
		this.pos = pos;
	}

	@Override
	public int getCount() {
		return priceList.size();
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
		PriceList t = priceList.get(position);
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
		// Both branches assign a background, so a reused row never shows the highlight of the
		// position it held before.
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
	 * The list itself is not replaced here, so the index must refer to the list given at
	 * construction.
	 */
	public void refresh(int pos) {
		this.pos = pos;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView mTv;
	}
}
