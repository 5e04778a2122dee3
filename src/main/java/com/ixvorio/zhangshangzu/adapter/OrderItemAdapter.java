/*
 * Binds orders to rows showing image, id, type, title, dates, room and price, plus an action icon
 * that depends on the order state. State "0" opens the payment screen with a DingDanTj copied from
 * the order. State "1" offers check-out or refund, depending on whether the start date is before
 * the adapter's creation time. For type "月租" it also shows a renewal button, and a refund flag of
 * "1" turns the icon into a link to the detail screen. Check-out and refund taps go to a
 * TuiKuanListener, which must be set before those icons are tapped.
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
import com.ixvorio.zhangshangzu.net.result.DingDanTj;
import com.ixvorio.zhangshangzu.net.result.Order;
import com.ixvorio.zhangshangzu.ui.DingDanDetailActivity;
import com.ixvorio.zhangshangzu.ui.FjYueYuDingActivity;
import com.ixvorio.zhangshangzu.ui.ZhiFuDingDanActivity;
import com.ixvorio.zhangshangzu.util.GlideUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class OrderItemAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Order> mOrderList;
    /**
     * Timestamp taken once in the constructor, and refresh does not reset it. isBefore compares
     * against it, so the check-out/refund choice stays fixed for this adapter's lifetime.
     */
    private Long now;
    private TuiKuanListener mListener;

    public OrderItemAdapter(Context mContext, ArrayList<Order> mOrderList) {
        this.mContext = mContext;
        this.mOrderList = mOrderList;
        now=System.currentTimeMillis();
    }

    /**
     * onTuiKuan is called for orders whose start is not yet past, and onTuiFang for orders whose
     * start has passed. Both receive the row position and the order.
     */
    public interface TuiKuanListener{
        void onTuiKuan(int position,Order order);
        void onTuiFang(int position,Order order);
    }

    public void setListener(TuiKuanListener listener) {
        this.mListener = listener;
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
    public View getView( final int position, View convertView, ViewGroup parent) {

        final Order order = mOrderList.get(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(mContext, R.layout.layout_all_order, null);
            holder.mImage= (ImageView) convertView.findViewById(R.id.img);
            holder.mImageTk= (ImageView) convertView.findViewById(R.id.image_tk);
            holder.mTvShop= (TextView) convertView.findViewById(R.id.tv_name);
            holder.mTvLx= (TextView) convertView.findViewById(R.id.tv_daipinjia);
            holder.mImgPj= (ImageView) convertView.findViewById(R.id.image_pj);
            holder.mTvTitle= (TextView) convertView.findViewById(R.id.tv_title);
            holder.mTvTime= (TextView) convertView.findViewById(R.id.tv_zz_time);
            holder.mTvRoom= (TextView) convertView.findViewById(R.id.tv_room);
            holder.mTvPrice= (TextView) convertView.findViewById(R.id.tv_price);
            holder.mTvLk= (TextView) convertView.findViewById(R.id.tv_lk_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GlideUtil.getImage(mContext,order.getImg(),holder.mImage);
        // A recycled row may come from another order: no icon, no renewal and the tap goes back to
        // the row, until a state below sets them.
        holder.mImgPj.setImageResource(0);
        holder.mImgPj.setOnClickListener(null);
        holder.mImgPj.setClickable(false);
        holder.mImageTk.setVisibility(View.GONE);
        // A switch on a String throws NullPointerException when the state is null. State "2" and
        // any unlisted value keep the reset row: no icon, no action and no renewal button.
        switch (order.getState()){
            case "0":
                holder.mImgPj.setImageResource(R.drawable.ic_daixiaofei);
                holder.mImgPj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DingDanTj dd=new DingDanTj();
                        dd.setBalance(order.getBalance());
                        dd.setOid(order.getOid());
                        dd.setTitle(order.getTitle());
                        dd.setTotal_price(order.getTotal_price());
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("dd",dd);
                        Intent intent=new Intent(mContext, ZhiFuDingDanActivity.class);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
                break;
            case "1":
                // Example: a start one hour before the adapter was created gives true and shows
                // check-out; a start one hour after it gives false and shows refund.
                if (isBefore(order.getSdate())){
                    holder.mImgPj.setImageResource(R.drawable.ic_tuifang);
                    holder.mImgPj.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onTuiFang(position,order);
                        }
                    });
                }else {
                    holder.mImgPj.setImageResource(R.drawable.ic_tuikuan);
                    holder.mImgPj.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onTuiKuan(position,order);
                        }
                    });
                }

                // The renewal button opens the booking screen with relet "1" and the order's pid
                // as id.
                if (order.getType().equals("月租")){
                    holder.mImageTk.setVisibility(View.VISIBLE);
                    holder.mImageTk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle=new Bundle();
                            bundle.putString("relet","1");
                            bundle.putString("id",order.getPid());
                            Intent i=new Intent(mContext, FjYueYuDingActivity.class);
                            i.putExtras(bundle);
                            mContext.startActivity(i);
                        }
                    });
                } else {
                    holder.mImageTk.setVisibility(View.GONE);
                }
                // Runs after the check-out/refund branch, so a refund already requested replaces
                // that icon and its click with a link to the detail screen carrying the whole
                // order.
                if (order.getRefund().equals("1")){
                    holder.mImgPj.setImageResource(R.drawable.ic_sqtf);
                    holder.mImgPj.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle=new Bundle();
                            bundle.putSerializable("order",order);
                            Intent intent=new Intent(mContext, DingDanDetailActivity.class);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }
                    });
                }
                break;
            case "2":
                break;
        }

        // Text fields are set for every state, including unlisted ones.
        holder.mTvShop.setText(order.getOid());
        holder.mTvLx.setText(order.getType());
        holder.mTvTitle.setText(order.getTitle());
        holder.mTvTime.setText(order.getSdate());
        holder.mTvLk.setText(order.getEdate());
        holder.mTvPrice.setText(order.getTotal_price());
        holder.mTvRoom.setText(order.getRoom());

        return convertView;
    }

    class ViewHolder {
        ImageView mImage;
        TextView mTvShop;
        TextView mTvLx;
        ImageView mImgPj;
        TextView mTvTitle;
        ImageView mImageTk;
        TextView mTvTime;
        TextView mTvLk;
        TextView mTvRoom;
        TextView mTvPrice;
    }


    public void refresh(ArrayList<Order> mOrderList) {
        this.mOrderList=mOrderList;
        this.notifyDataSetChanged();
    }

    /**
     * 判断是否过期*/
    private boolean isBefore(String time) {
        // Returns true only when time parses as "yyyy-MM-dd HH:mm" with the default time zone and
        // lies strictly before now. Unparsable text is logged and counts as not passed, so such
        // orders get the refund icon.
        boolean is=false;
        try {
            Calendar c= Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time));
            // A difference of exactly zero is not counted as passed.
            long t=now-c.getTimeInMillis();
            if (t>0){
                is= true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return is;
    }
}
