/*
 * Shows a grid of top-up amounts and marks one cell as chosen by comparing its position with the
 * stored selection string. The owner calls refresh to move the mark, which redraws every visible
 * cell.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;

import java.util.ArrayList;

/**
 * 充值金额网格。selected 是选中格子的位置（字符串形式），"" 表示没有选中。
 * 点击由 GridView 的 OnItemClickListener 处理，这里不设置点击事件。
 */
public class ChongZhiAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Position as text, e.g. "2" marks the third cell; any string that is not a position marks
     * none.
     */
    private String selected;
    private ArrayList<String> money;

    public ChongZhiAdapter(Context mContext, String selected, ArrayList<String> money) {
        this.mContext = mContext;
        this.selected = selected;
        this.money = money;
    }

    @Override
    public int getCount() {
        return money.size();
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
            convertView = LinearLayout.inflate(mContext, R.layout.layout_congzhi, null);
            holder.mTvMoney = (TextView) convertView.findViewById(R.id.money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set a background because recycled cells would otherwise keep the old
        // selection look; position 2 becomes "2" and is compared with selected.
        if (String.valueOf(position).equals(selected)) {
            holder.mTvMoney.setBackgroundResource(R.drawable.ic_item_select);
        } else {
            holder.mTvMoney.setBackgroundResource(R.drawable.ic_item_unselect);
        }
        // Appends the yuan sign to the raw amount, so "50" shows as "50元".
        holder.mTvMoney.setText(money.get(position) + "元");
        return convertView;
    }

    /**
     * 改变选中的位置并刷新，"" 取消选中
     */
    public void refresh(String selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    class ViewHolder {
        private TextView mTvMoney;
    }
}
