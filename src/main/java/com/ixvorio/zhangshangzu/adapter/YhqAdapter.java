/*
 * Renders UserYhq entries as coupon rows showing the price, the title and a line giving the
 * minimum rent at which the coupon applies. The coupon's state and enabled values pick between two
 * background images. refresh swaps in a new list and redraws. getItem returns the position rather
 * than the entry.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.net.result.UserYhq;

import java.util.ArrayList;

public class YhqAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<UserYhq> mList;

    public YhqAdapter(Context mContext, ArrayList<UserYhq> mItem) {
        this.mContext = mContext;
        this.mList = mItem;
    }

    @Override
    public int getCount() {
        return mList.size();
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
        UserYhq mYhq = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(mContext, R.layout.layout_yhq, null);
            holder.mImg = (RelativeLayout) convertView.findViewById(R.id.img);
            holder.mTvPrice = (TextView) convertView.findViewById(R.id.money);
            holder.mTvTitle = (TextView) convertView.findViewById(R.id.name);
            holder.mTv = (TextView) convertView.findViewById(R.id.use);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // State is read without a null check, so it must be non-null; enabled may be null.
        // Example: state "0" with enabled null gives ic_yhqc, and state "0" with enabled "1" gives
        // ic_yhqh.
        if (mYhq.getState().equals("1") || (mYhq.getEnabled() != null && mYhq.getEnabled().equals("1"))) {
            holder.mImg.setBackgroundResource(R.drawable.ic_yhqh);
        } else {
            holder.mImg.setBackgroundResource(R.drawable.ic_yhqc);
        }
        // The price is appended as returned; a price of "50" shows ￥50.
        holder.mTvPrice.setText("￥" + mYhq.getPrice());
        holder.mTvTitle.setText(mYhq.getTitle());
        // A use price of "1000" shows 房租满￥1000使用.
        holder.mTv.setText("房租满￥" + mYhq.getUse_price() + "使用");
        return convertView;
    }

    class ViewHolder {
        RelativeLayout mImg;
        TextView mTvPrice, mTvTitle, mTv;
    }

    /**
     * The list is replaced rather than copied, so the caller's list becomes the one displayed.
     */
    public void refresh(ArrayList<UserYhq> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }
}
