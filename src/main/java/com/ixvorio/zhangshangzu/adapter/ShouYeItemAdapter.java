/*
 * Draws the home-page entry grid from two parallel arrays, a label and an icon resource per cell,
 * and lets a subclass supply other arrays through the protected constructor. getItem and getItemId
 * return the position, so click handlers map position to action themselves.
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

/**
 * 首页的入口网格：附近、短租、月租、掌上公寓、资讯、维修（顺序对应 FragmnetShouYe.onItemClick）
 */
public class ShouYeItemAdapter extends BaseAdapter {

    private Context mContext;
    private String[] item;
    /**
     * Icon resources indexed like item; it must be at least as long as item, since getCount uses
     * item.length and getView reads icon[position].
     */
    private int[] icon;

    public ShouYeItemAdapter(Context mContext) {
        // Six labels with six icons in the same order; changing one array without the other
        // misaligns labels and icons.
        this(mContext, new String[]{"附近", "短租", "月租", "掌上公寓", "资讯", "维修"},
                new int[]{R.drawable.ic_shop_place, R.drawable.ic_home_normal, R.drawable.ic_key_normal,
                        R.drawable.ic_order_normal, R.drawable.ic_search_normal, R.drawable.ic_clean});
    }

    // 找房页的分类网格（HouseItemAdapter）用同样的格子，只是项目不同
    protected ShouYeItemAdapter(Context mContext, String[] item, int[] icon) {
        this.mContext = mContext;
        this.item = item;
        this.icon = icon;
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
        // Image and label are both set each time, so recycled cells take the new position's pair.
        holder.mImage.setImageResource(icon[position]);
        holder.mTv.setText(item[position]);
        return convertView;
    }

    class ViewHolder {
        ImageView mImage;
        TextView mTv;
    }
}
