/*
 * Binds BjOrder records into rows of the same layout used for houses, showing image, order id,
 * type, title, and start and end dates. When an order's refund flag is "1", its row gets an icon
 * that opens BjDetailActivity with the order passed in a Bundle under the key "order". Other rows
 * clear that icon. refresh swaps in a new list and redraws.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.net.result.BjOrder;
import com.ixvorio.zhangshangzu.ui.BjDetailActivity;
import com.ixvorio.zhangshangzu.util.GlideUtil;

import java.util.ArrayList;

/** 订单列表adapter */
public class BjOrderAdapter extends BaseAdapter {

	private ArrayList<BjOrder> mOrderList;
	private Context mContext;

	public BjOrderAdapter(Context mContext, ArrayList<BjOrder> mOrderList) {
		super();
		this.mContext = mContext;
		this.mOrderList = mOrderList;
	}

	@Override
	public int getCount() {
		return mOrderList.size();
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
		// Final so the click handler captures this row's order, which it puts into the intent when
		// tapped.
		final BjOrder order = mOrderList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(mContext,
					R.layout.layout_bj_order, null);
			holder.mImage = (ImageView) convertView.findViewById(R.id.img);
			holder.mTvShop = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mTvLx = (TextView) convertView
					.findViewById(R.id.tv_daipinjia);
			holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.mTvRz = (TextView) convertView.findViewById(R.id.tv_zz_time);
			holder.mTvLk = (TextView) convertView.findViewById(R.id.tv_lk_time);
			holder.mTK = (ImageView) convertView.findViewById(R.id.image_pj);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GlideUtil.getImage(mContext, order.getImg(), holder.mImage);
		// The name slot of the shared row layout shows the order id here.
		holder.mTvShop.setText(order.getOid());
		holder.mTvLx.setText(order.getType());
		holder.mTvTitle.setText(order.getTitle());
		// The two time slots show the start date and the end date, in that order.
		holder.mTvRz.setText(order.getSdate());
		holder.mTvLk.setText(order.getEdate());
		// Only the exact string "1" counts as refundable; any other value takes the clearing
		// branch.
		if (order.getRefund().equals("1")) {
			holder.mTK.setImageResource(R.drawable.ic_sqtfg);
			holder.mTK.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// putSerializable takes a Serializable, so BjOrder must implement it for this
					// call to compile.
					bundle.putSerializable("order", order);
					Intent intent = new Intent(mContext, BjDetailActivity.class);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
		} else {
			// recycled rows must not keep the refund icon of another order
			holder.mTK.setImageResource(0);
			holder.mTK.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * Replaces the list reference and redraws; the previous list is no longer read by this
	 * adapter.
	 */
	public void refresh(ArrayList<BjOrder> mOrderList) {
		this.mOrderList = mOrderList;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView mImage, mTK;
		TextView mTvShop, mTvLx, mTvLk, mTvRz, mTvTitle;
	}

}
