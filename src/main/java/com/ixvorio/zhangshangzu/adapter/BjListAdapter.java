/*
 * Binds a list of BjHouse records into rows showing image, type, title, address, and floor with
 * layout. Inflated rows are reused through a holder kept in the view tag. Rows whose clean flag is
 * "1" show an icon that reports a tap to the listener set through setListner, passing the row's
 * position and house. refresh swaps in a new list and redraws.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.net.result.BjHouse;
import com.ixvorio.zhangshangzu.util.GlideUtil;

import java.util.ArrayList;

public class BjListAdapter extends BaseAdapter {

	private ArrayList<BjHouse> mOrderList;
	private Context mContext;

	/**
	 * Must be set before any clean row's icon is tapped, because the click handler calls it
	 * without a check.
	 */
	private BjClickListener mListner;

	public BjListAdapter(Context mContext, ArrayList<BjHouse> mOrderList) {
		super();
		this.mContext = mContext;
		this.mOrderList = mOrderList;
	}

	public void setListner(BjClickListener mListner) {
		this.mListner = mListner;
	}

	@Override
	public int getCount() {
		return mOrderList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the BjHouse at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Declared final so the click handler below captures this row's record and index, not the
		// ones a recycled view later shows.
		final BjHouse order = mOrderList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(mContext,
					R.layout.layout_bj_order, null);
			holder.mImage = (ImageView) convertView.findViewById(R.id.img);
			holder.mImg = (ImageView) convertView.findViewById(R.id.image_pj);
			holder.mTvLx = (TextView) convertView
					.findViewById(R.id.tv_daipinjia);
			holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.mTvRz = (TextView) convertView.findViewById(R.id.tv_zz_time);
			holder.mTvLk = (TextView) convertView.findViewById(R.id.tv_lk_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only clean == "1" gets the icon and a click handler; other rows have their image and
		// handler cleared.
		if (order.getClean().equals("1")) {
			holder.mImg.setImageResource(R.drawable.ic_weibaojie);
			holder.mImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mListner.OnClickBj(position, order);
				}
			});
		} else {
			holder.mImg.setImageResource(0);
			holder.mImg.setOnClickListener(null);
			holder.mImg.setClickable(false);
		}
		GlideUtil.getImage(mContext, order.getImg(), holder.mImage);
		holder.mTvLx.setText(order.getType());
		holder.mTvTitle.setText(order.getTitle());
		holder.mTvRz.setText(order.getAddress());
		// Floor and layout share one TextView separated by two spaces, so values A and B appear as
		// "A  B".
		holder.mTvLk.setText(order.getLouceng() + "  " + order.getHuxing());
		return convertView;
	}

	/**
	 * Replaces the list reference rather than copying the list, then redraws every visible row.
	 */
	public void refresh(ArrayList<BjHouse> mOrderList) {
		this.mOrderList = mOrderList;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView mImage, mImg;
		TextView mTvLx, mTvLk, mTvRz, mTvTitle;
	}

	/**
	 * Callback for taps on the clean icon; it receives the row index and the record behind it.
	 */
	public interface BjClickListener {
		public void OnClickBj(int position, BjHouse house);
	}
}
