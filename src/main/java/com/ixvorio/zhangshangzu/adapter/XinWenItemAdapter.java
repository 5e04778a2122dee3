/*
 * Lists news categories in a grid and highlights the cell at the stored index pos in orange, the
 * rest grey. refresh changes pos and redraws, so the caller moves the highlight without rebuilding
 * the adapter.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.net.result.NewsTab;

import java.util.ArrayList;

/**
 * 资讯分类网格，位置等于 pos 的分类高亮显示
 */
public class XinWenItemAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Index of the chosen category; a value outside 0..size-1, such as -1, highlights no cell.
     */
    private int pos;
    private ArrayList<NewsTab> mList;

    public XinWenItemAdapter(Context mContext, int pos, ArrayList<NewsTab> list) {
        this.mContext = mContext;
        this.pos = pos;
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(mContext, R.layout.layout_news_tab_item, null);
            holder.mTv = (TextView) convertView.findViewById(R.id.tv_news_tab);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTv.setText(mList.get(position).getTitle());
        // Both branches set background and color so a recycled cell drops its old highlight; with
        // pos 2 only the third cell turns orange.
        if (position == pos) {
            holder.mTv.setBackgroundResource(R.drawable.rb_select);
            holder.mTv.setTextColor(mContext.getResources().getColor(R.color.my_orange));
        } else {
            holder.mTv.setBackgroundResource(R.drawable.rb_unselect);
            holder.mTv.setTextColor(mContext.getResources().getColor(R.color.my_light_gray));
        }
        return convertView;
    }

    /**
     * 改变选中的分类并刷新
     */
    public void refresh(int pos) {
        // Only the index changes; the list stays, and notifyDataSetChanged redraws every visible
        // cell with the new highlight.
        this.pos = pos;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView mTv;
    }
}
