/*
 * Lists Mess messages with title, time and content, and shows read titles in a lighter colour. A
 * boolean set at construction or by refresh switches the trailing icon. In one mode it is a delete
 * button whose tap reports the position and message id to a DeleteListener; in the other it is a
 * plain arrow. In delete mode setListener must be called before an icon is tapped, since the click
 * calls the listener directly.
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
import com.ixvorio.zhangshangzu.net.result.Mess;

import java.util.ArrayList;

public class MessAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Mess>list;
    /**
     * True shows the delete icon and wires its click; false shows the arrow with no click handler.
     */
    private boolean isDelete;
    private DeleteListener listener;

    public MessAdapter(Context mContext, ArrayList<Mess> list,boolean isDelete) {
        this.mContext = mContext;
        this.list = list;
        this.isDelete=isDelete;
    }

    /**
     * Callback for a tapped delete icon; receives the row position and the id of the message shown
     * in that row.
     */
    public interface DeleteListener{
        void delete(int position,String id);
    }

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(final int position, View view, ViewGroup parent) {
        final Mess sc= list.get(position);

        View convertView = null;

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(mContext, R.layout.layout_mess, null);
            holder.mTvTitle = (TextView) convertView.findViewById(R.id.name);
            holder.mDelete = (ImageView) convertView.findViewById(R.id.img);
            holder.mTvTime = (TextView) convertView.findViewById(R.id.time);
            holder.mTv= (TextView) convertView.findViewById(R.id.mess);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTvTitle.setText(sc.getTitle());
        // A read flag of "1" gets the light gray title; any other value gets the darker grey.
        if (sc.getIs_read().equals("1")){
            holder.mTvTitle.setTextColor(mContext.getResources().getColor(R.color.my_light_gray));
        }else {
            holder.mTvTitle.setTextColor(mContext.getResources().getColor(R.color.my_grey));
        }
        holder.mTvTime.setText(sc.getRegdate());
        holder.mTv.setText(sc.getContents());

        if (isDelete){
            holder.mDelete.setImageResource(R.drawable.ic_delete);
            holder.mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position and sc are final captures made when the row was bound, so the
                    // callback reports the message this row displayed.
                    listener.delete(position,sc.getId());
                }
            });
        }else {
            holder.mDelete.setImageResource(R.drawable.ic_arrowh);
        }

        return convertView;
    }

    class ViewHolder {
        TextView mTvTitle;
        ImageView mDelete;
        TextView mTvTime;
        TextView mTv;
    }


    /**
     * Updates the list and the mode together so that one redraw applies both.
     */
    public void refresh(ArrayList<Mess> list, boolean isDelete) {
        this.list=list;
        this.isDelete=isDelete;
        this.notifyDataSetChanged();
    }

}
