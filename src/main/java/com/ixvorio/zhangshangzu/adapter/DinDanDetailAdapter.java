/*
 * Shows one order as label and value rows. Labels come from the item array, and the row index
 * picks which Order field fills the value. Indices 0 to 7 map in turn to type, payment state,
 * order id, registration date, start, end, duration and total price.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.net.result.Order;

public class DinDanDetailAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * One label per row. Its length sets the row count, and label i is paired with the field
     * chosen for index i below.
     */
    private String[] item;
    private Order dd;

    public DinDanDetailAdapter(Context context, String[] item, Order dd) {
        mContext = context;
        this.item = item;
        this.dd = dd;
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
            convertView = LinearLayout.inflate(mContext, R.layout.layout_dingdan_detail, null);
            holder.mTvName = (TextView) convertView.findViewById(R.id.title);
            holder.mTv = (TextView) convertView.findViewById(R.id.detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTvName.setText(item[position]);
        // Only indices 0 to 7 have a field. A longer label array gives rows whose value text is
        // never set here.
        switch (position){
            case 0:
                holder.mTv.setText(dd.getType());
                break;
            case 1:
                // Only the codes "0", "1" and "2" have a text; any other code shows none. A null
                // state throws NullPointerException in the string switch.
                switch (dd.getState()) {
                    case "0":
                        holder.mTv.setText("未付款");
                        break;
                    case "1":
                        holder.mTv.setText("已付款");
                        break;
                    case "2":
                        holder.mTv.setText("待评论");
                        break;
                    default:
                        holder.mTv.setText("");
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

    class ViewHolder {
        TextView mTvName, mTv;
    }

    /**
     * The same Order object is kept, so this only redraws. It shows any field changes already made
     * to that object.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}
