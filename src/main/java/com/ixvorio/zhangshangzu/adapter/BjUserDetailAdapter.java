/*
 * Fills a two-column detail list where each row pairs a caption from item with one field of the
 * BjOrder, chosen by row position. Rows are recycled through a ViewHolder stored in the view's
 * tag.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.net.result.BjOrder;

/**
* 保洁订单详情里的用户信息，和 BjDdDetailAdapter 同一种行布局。
* item 的标题顺序对应：昵称、性别、手机号、地址。
*/
public class BjUserDetailAdapter extends BaseAdapter {

	private BjOrder dd;
	private String[] item;
	private Context mContext;

	public BjUserDetailAdapter(Context mContext, String[] item, BjOrder dd) {
		super();
		this.mContext = mContext;
		this.item = item;
		this.dd = dd;
	}

	@Override
	public int getCount() {
		// Row count follows the caption array, not the order's fields; captions past the fourth
		// get an empty value.
		return item.length;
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
		ViewHolder holder = null;
		// A fresh view is inflated and its two TextViews cached in the tag; a recycled view reuses
		// the cached holder, so every field below is rewritten on each call.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(mContext,
					R.layout.layout_dingdan_detail, null);
			holder.mTvName = (TextView) convertView.findViewById(R.id.title);
			holder.mTv = (TextView) convertView.findViewById(R.id.detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTvName.setText(item[position]);
		switch (position) {
		case 0:
			holder.mTv.setText(dd.getNikename());
			break;
		case 1:
			holder.mTv.setText(dd.getGender());
			break;
		case 2:
			holder.mTv.setText(dd.getMobile());
			break;
		case 3:
			holder.mTv.setText(dd.getAddress());
			break;
		default:
			holder.mTv.setText("");
			break;
		}
		return convertView;
	}

	class ViewHolder {
		TextView mTvName, mTv;
	}
}
