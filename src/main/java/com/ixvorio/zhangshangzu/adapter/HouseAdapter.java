/*
 * Lists houses with title, price and a unit that is per night or per month. Each row also has a
 * line joining area, floor and layout, plus an optional distance line. It shows the place title, a
 * house image and a round owner avatar, both loaded through GlideUtil. refresh swaps in a new list
 * and redraws.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.net.result.House;
import com.ixvorio.zhangshangzu.util.GlideUtil;
import com.ixvorio.zhangshangzu.widget.CircleImageView;

import java.util.ArrayList;

public class HouseAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<House> mHouseList;

    public HouseAdapter(Context context, ArrayList<House> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        mHouseList = list;
    }

    @Override
    public int getCount() {
        return mHouseList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final House mHouse = mHouseList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_house_item, null);
            holder.viewImg = (ImageView) convertView.findViewById(R.id.image_house);
            holder.mLogo = (CircleImageView) convertView.findViewById(R.id.image_user_logo);
            holder.mText = (TextView) convertView.findViewById(R.id.tv_house);
            holder.mPrice = (TextView) convertView.findViewById(R.id.tv_money);
            holder.mTvWan = (TextView) convertView.findViewById(R.id.tv_wan);
            holder.mMs = (TextView) convertView.findViewById(R.id.tv_ms);
            holder.mPlace = (TextView) convertView.findViewById(R.id.tv_place);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mText.setText(mHouse.getTitle());
        holder.mPrice.setText(mHouse.getPrice());
        // A type of "1" gives the per-night unit, and any other value gives the per-month unit. A
        // null type throws NullPointerException.
        holder.mTvWan.setText(mHouse.getType().equals("1") ? "/晚" : "/月");
        String mess = "";
        // For example, an area of "50", floor "3" and layout "2室" give "50 | 3 | 2室". A null part
        // appears as the text "null" because of string concatenation.
        mess = mHouse.getMianji() + " | " + mHouse.getLouceng() + " | " + mHouse.getHuxing();
        // The distance goes on a second line and is added only when the value is not null.
        if (mHouse.getJuli() != null)
            mess += "\n距您：" + mHouse.getJuli();

        holder.mMs.setText(mess);
        holder.mPlace.setText(mHouse.getStitle());
        GlideUtil.getImage(context, mHouse.getImg(), holder.viewImg);
        // The avatar is loaded through the circle loader into the CircleImageView. The house photo
        // above uses the plain loader.
        GlideUtil.getCircleImage(context, mHouse.getUserimg(), holder.mLogo);
        return convertView;
    }

    class ViewHolder {
        ImageView viewImg;
        CircleImageView mLogo;
        TextView mText, mPrice, mTvWan,mPlace,mMs;
    }

    /**
     * The list reference is kept and not copied. Rows show its contents on the next redraw.
     */
    public void refresh(final ArrayList<House> list) {
        this.mHouseList = list;
        notifyDataSetChanged();
    }


}
