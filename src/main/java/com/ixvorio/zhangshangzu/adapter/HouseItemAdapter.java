package com.ixvorio.zhangshangzu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;

/**
 * 找房页的分类网格：短租、月租、掌上公寓（位置 0..2 对应 cid 1..3，见 FragmnetHouse.onItemClick）
 */
public class HouseItemAdapter extends BaseAdapter {

    private Context mContext;
    private String[] item = {"短租", "月租", "掌上公寓"};
    private int[] icon = {R.drawable.ic_home_normal, R.drawable.ic_key_normal, R.drawable.ic_order_normal};

    public HouseItemAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(mContext, R.layout.layout_category_item, null);
            holder.mImage = (ImageView) convertView.findViewById(R.id.image_category);
            holder.mTv = (TextView) convertView.findViewById(R.id.tv_category);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mImage.setImageResource(icon[position]);
        holder.mTv.setText(item[position]);
        return convertView;
    }

    class ViewHolder {
        ImageView mImage;
        TextView mTv;
    }
}
