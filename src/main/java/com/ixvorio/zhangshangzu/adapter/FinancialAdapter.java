/*
 * Binds a list of Financial records to bill rows showing title, registration date and amount
 * exactly as the record gives them, with no formatting. refresh replaces the backing list and
 * redraws; rows are recycled through a tag-stored ViewHolder.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.net.result.Financial;

import java.util.ArrayList;

/**
 * 账单列表：标题、时间、金额
 */
public class FinancialAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Backing list read on every getCount and getView; it must be non-null since size() is called
     * on it directly.
     */
    private ArrayList<Financial> mList;

    public FinancialAdapter(Context mContext, ArrayList<Financial> list) {
        this.mContext = mContext;
        this.mList = list;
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
        Financial f = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(mContext, R.layout.layout_financial_item, null);
            holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_bill_title);
            holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_bill_time);
            holder.mTvMoney = (TextView) convertView.findViewById(R.id.tv_bill_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All three texts are rewritten on each call, so a recycled row never shows another bill's
        // values.
        holder.mTvTitle.setText(f.getTitle());
        holder.mTvTime.setText(f.getRegdate());
        holder.mTvMoney.setText(f.getMoney());
        return convertView;
    }

    /**
     * 替换列表并刷新
     */
    public void refresh(ArrayList<Financial> list) {
        // Swaps in the new list by reference; passing null would make the next getCount throw.
        this.mList = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView mTvTitle, mTvTime, mTvMoney;
    }
}
