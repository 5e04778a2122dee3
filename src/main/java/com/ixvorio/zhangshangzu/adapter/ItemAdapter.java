/*
 * Shows a fixed set of 27 amenity entries, each a label with one of two icons. getView uses the
 * row position as the index into text, icon2 and icon. It picks icon2 when the string at that
 * position in mItem is "1" and icon otherwise, so mItem acts as a per-position flag list. refresh
 * swaps in a new flag list and asks the view to rebind.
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

import java.util.ArrayList;

public class ItemAdapter extends BaseAdapter{

    private ArrayList<String> mItem;
    private Context mContext;

    /**
     * Labels indexed by position. All three arrays hold 27 entries and must stay aligned, since
     * getView reads each of them with the same position.
     */
    private String[] text={"床","书桌","无线网络","衣柜","智能锁","冰箱","电视","电梯","空调","淋浴露","毛巾","门禁系统",
            "暖气","热水淋浴","手纸","停车位","拖鞋","洗衣机","香皂","牙具","饮水设备","有线设备","浴缸","宠物","聚会","吸烟","做饭"};

    /**
     * Icons shown when the flag at that position is "1".
     */
    private int[] icon2={R.drawable.ic_pz1,R.drawable.ic_pz2,R.drawable.ic_pz3,R.drawable.ic_pz4,R.drawable.ic_pz5,R.drawable.ic_pz6,
            R.drawable.ic_pz7,R.drawable.ic_pz8,R.drawable.ic_pz9,R.drawable.ic_pz10,R.drawable.ic_pz11,R.drawable.ic_pz12,R.drawable.ic_pz13,
            R.drawable.ic_pz14,R.drawable.ic_pz15,R.drawable.ic_pz16,R.drawable.ic_pz17,R.drawable.ic_pz18,R.drawable.ic_pz19,R.drawable.ic_pz20,
            R.drawable.ic_pz21,R.drawable.ic_pz22,R.drawable.ic_pz23,R.drawable.ic_pz24,R.drawable.ic_pz25,R.drawable.ic_pz26,R.drawable.ic_pz27};

    /**
     * Icons shown for any other flag value.
     */
    private int[] icon={R.drawable.ic_pz111,R.drawable.ic_pz222,R.drawable.ic_pz33,R.drawable.ic_pz44,R.drawable.ic_pz55,R.drawable.ic_pz66,
            R.drawable.ic_pz77,R.drawable.ic_pz88,R.drawable.ic_pz99,R.drawable.ic_pz101,R.drawable.ic_pz102,R.drawable.ic_pz103,R.drawable.ic_pz104,
                        R.drawable.ic_pz105,R.drawable.ic_pz106,R.drawable.ic_pz107,R.drawable.ic_pz108,R.drawable.ic_pz109,R.drawable.ic_pz200,R.drawable.ic_pz201,
                        R.drawable.ic_pz202,R.drawable.ic_pz203,R.drawable.ic_pz204,R.drawable.ic_pz205,R.drawable.ic_pz206,R.drawable.ic_pz207,R.drawable.ic_pz208};


    public ItemAdapter(Context mContext, ArrayList<String> mItem) {
        this.mContext = mContext;
        this.mItem = mItem;
    }

    @Override
    public int getCount() {
        // The row count comes from the flag list, not the arrays, so mItem must hold at most 27
        // entries or getView reads past the arrays' end.
        return mItem.size();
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
        // Child views are looked up once per inflated row and cached in the tag, so a recycled row
        // skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(mContext, R.layout.layout_peizi, null);
            holder.mTv = (TextView) convertView.findViewById(R.id.text);
            holder.mImg = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Example: mItem.get(3) equal to "1" shows ic_pz4 beside text[3]; any other value there
        // shows ic_pz44.
        if (mItem.get(position).equals("1")){
            holder.mImg.setImageResource(icon2[position]);
        }else {
            holder.mImg.setImageResource(icon[position]);
        }

        holder.mTv.setText(text[position]);
        return convertView;
    }


    class ViewHolder {
        TextView mTv;
        ImageView mImg;
    }

    /**
     * Keeps the given list reference as the new flags and triggers getView again for the visible
     * rows.
     */
    public void refresh(ArrayList<String> mItem) {
        this.mItem=mItem;
        this.notifyDataSetChanged();
    }
}
