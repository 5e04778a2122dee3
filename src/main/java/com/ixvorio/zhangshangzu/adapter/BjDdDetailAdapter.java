/*
 * Shows one order as label/value rows. Labels come from the item array by position, and each
 * position from 0 to 7 pulls a fixed field of the held order. The state code is turned into a
 * status word. refresh re-renders the rows from the same order object.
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

/**订单详情adapter*/
public class BjDdDetailAdapter extends BaseAdapter {

	private BjOrder dd;
	private String[] item;
	private Context mContext;

	public BjDdDetailAdapter(Context mContext, String[] item, BjOrder dd) {
		super();
		this.mContext = mContext;
		this.item = item;
		this.dd = dd;
	}

	@Override
	public int getCount() {
		// The row count follows the label array, not the order, so labels past index 7 get no
		// value from the order.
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
		// Fixed mapping: 0 type, 1 state, 2 oid, 3 regdate, 4 sdate, 5 edate, 6 duration, 7
		// total_price. The label array must be ordered to match.
		switch (position) {
		case 0:
			holder.mTv.setText(dd.getType());
			break;
		case 1:
			// State codes "0", "1" and "2" map to not started, in progress and ended.
			switch (dd.getState()) {
			case "0":
				holder.mTv.setText("未开始");
				break;
			case "1":
				holder.mTv.setText("进行中");
				break;
			case "2":
				holder.mTv.setText("已结束");
				break;
			}
			break;
		case 2:
			holder.mTv.setText(dd.getOid());
			break;
		case 3:
			holder.mTv.setText(dd.getRegdate());
			break;
		case 4:
			holder.mTv.setText(dd.getSdate());
			break;
		case 5:
			holder.mTv.setText(dd.getEdate());
			break;
		case 6:
			holder.mTv.setText(dd.getDuration());
			break;
		case 7:
			holder.mTv.setText(dd.getTotal_price());
			break;
		}
		return convertView;
	}

	/**
	 * dd is never replaced, so this only redraws. Changes must already be made on the same BjOrder
	 * instance before calling it.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView mTvName, mTv;
	}
}
