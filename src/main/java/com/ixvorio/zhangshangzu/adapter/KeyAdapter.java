/*
 * Lists Key entries as rows that show each key's room text. Backgrounds follow a repeating
 * three-colour cycle by position. refresh replaces the list and redraws.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.net.result.Key;

import java.util.ArrayList;

public class KeyAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Key> mKeyList;
    private int pos;

    public KeyAdapter(Context mContext, ArrayList<Key> mKeyList) {
        this.mContext = mContext;
        this.mKeyList = mKeyList;
    }

    @Override
    public int getCount() {
        return mKeyList.size();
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
        Key key=mKeyList.get(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(mContext, R.layout.layout_key_item, null);
            holder.mTv = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTv.setText(key.getRoom());


        // Colour follows position mod 3: rows 0, 3 and 6 are orange, rows 1, 4 and 7 green-blue,
        // and rows 2, 5 and 8 pink. Every branch sets a colour, so a recycled row never keeps the
        // background of the row it last showed.
        if (position%3==0){
            holder.mTv.setBackgroundColor(mContext.getResources().getColor(R.color.my_orange));
        }else if (position%3==1){
            holder.mTv.setBackgroundColor(mContext.getResources().getColor(R.color.my_green_blue));
        }else if (position%3==2){
            holder.mTv.setBackgroundColor(mContext.getResources().getColor(R.color.my_pink));
        }

        return convertView;
    }


    class ViewHolder {
       TextView mTv;
    }

    /**
     * Swaps the list reference and asks the view to rebuild its rows.
     */
    public void refresh(ArrayList<Key> mKeyList) {
        this.mKeyList=mKeyList;
        this.notifyDataSetChanged();
    }


}
