/*
 * Lists orders with image, order id, type, title, start and end dates and total price. Only an
 * order whose state and refund are both "1" shows an icon in image_pj. Tapping that icon opens
 * DingDanDetailActivity with the whole Order in the intent extras. refresh swaps in a new list and
 * redraws.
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
import com.ixvorio.zhangshangzu.net.result.Order;
import com.ixvorio.zhangshangzu.ui.DingDanDetailActivity;
import com.ixvorio.zhangshangzu.util.GlideUtil;

import java.util.ArrayList;

public class FdOrderAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Order> mOrderList;

    public FdOrderAdapter(Context context, ArrayList<Order> orderList) {
        mContext = context;
        mOrderList = orderList;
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
    public View getView(final int position, View view, ViewGroup parent) {
        final Order order = mOrderList.get(position);
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LinearLayout.inflate(mContext, R.layout.layout_all_order, null);
            holder.mImage = (ImageView) view.findViewById(R.id.img);
            holder.mTvShop = (TextView) view.findViewById(R.id.tv_name);
            holder.mTvLx = (TextView) view.findViewById(R.id.tv_daipinjia);
            holder.mImgPj = (ImageView) view.findViewById(R.id.image_pj);
            holder.mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            holder.mTvTime = (TextView) view.findViewById(R.id.tv_zz_time);
            holder.mTvTime2 = (TextView) view.findViewById(R.id.tv_lk_time);
            holder.mTvPrice = (TextView) view.findViewById(R.id.tv_price);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        GlideUtil.getImage(mContext, order.getImg(), holder.mImage);
        // The shop-name text view holds the order id.
        holder.mTvShop.setText(order.getOid());
        holder.mTvLx.setText(order.getType());
        holder.mTvTitle.setText(order.getTitle());
        holder.mTvTime.setText(order.getSdate());
        holder.mTvTime2.setText(order.getEdate());
        holder.mTvPrice.setText(order.getTotal_price());
        // Both values must be exactly "1". A null state or refund throws NullPointerException
        // here.
        if (order.getState().equals("1") && order.getRefund().equals("1")) {
            holder.mImgPj.setImageResource(R.drawable.ic_sqtf);
            holder.mImgPj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The detail screen reads the order under the key "order", so both sides must
                    // use the same key. putSerializable needs Order to be Serializable.
                    bundle.putSerializable("order", order);
                    Intent intent = new Intent(mContext, DingDanDetailActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        } else {
            // Resource id 0 clears the drawable and the tap goes back to the row, so a recycled row
            // keeps neither the icon nor the tap of another order.
            holder.mImgPj.setImageResource(0);
            holder.mImgPj.setOnClickListener(null);
            holder.mImgPj.setClickable(false);
        }
        return view;
    }

    class ViewHolder {
        ImageView mImage, mImgPj;
        TextView mTvTime, mTvShop, mTvTitle, mTvPrice, mTvLx, mTvTime2;
    }

    /**
     * The list reference is kept and not copied.
     */
    public void refresh(ArrayList<Order> orderList) {
        mOrderList = orderList;
        notifyDataSetChanged();
    }

    public interface TuiKuanListener {
        void onTuiKuan(int pos, Order order);
    }
}
