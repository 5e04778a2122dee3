/*
 * Shows each town's title as one text row in a popup list. The row at index pos gets a highlight
 * background and every other row gets white. refresh moves the highlight to another index and
 * redraws the rows.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.net.result.Town;

import java.util.ArrayList;

public class ChoiceTownAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Town> townList;
    /**
     * Index of the highlighted row. A value outside 0 to size-1 leaves every row white.
     */
    private int pos;

    public ChoiceTownAdapter(Context context, ArrayList<Town> list, int pos) {
        mContext = context;
        townList = list;
        this.pos = pos;
    }

    @Override
    public int getCount() {
        return townList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index rather than the Town, so callers wanting the town must look it up
        // in their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Town t = townList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(mContext, R.layout.layout_popup_item, null);
            holder.mTv = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTv.setText(t.getTitle());
        // Both branches set a colour, so a recycled row never keeps the highlight of the row it
        // last showed.
        if (position == pos) {
            holder.mTv.setBackgroundColor(mContext.getResources().getColor(R.color.my_view_bg));
        } else {
            holder.mTv.setBackgroundColor(mContext.getResources().getColor(R.color.my_white));
        }
        return convertView;
    }

    class ViewHolder {
        TextView mTv;
    }

    /**
     * Only the index changes and the town list stays the same. The redraw repaints the old and new
     * rows.
     */
    public void refresh(final int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }
}
