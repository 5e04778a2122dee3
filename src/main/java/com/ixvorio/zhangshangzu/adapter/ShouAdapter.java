/*
 * Shows ShouChang records as rows with an image loaded through GlideUtil, the title and the
 * regdate text. A delete mode, set in the constructor or by refresh, controls whether each row
 * shows a delete icon. Tapping that icon hands the row's position and the record's id to the
 * DeleteListener. refresh replaces the list and the mode together and redraws, so switching modes
 * means passing the current list along with the new flag. The listener must be set before delete
 * mode is shown and tapped, because the icon's handler calls it directly.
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
import com.ixvorio.zhangshangzu.net.result.ShouChang;
import com.ixvorio.zhangshangzu.util.GlideUtil;

import java.util.ArrayList;

public class ShouAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ShouChang> list;
    private DeleteListener listener;
    /**
     * True shows the delete icon on every row; false hides it on every row.
     */
    private boolean isDelete;

    public ShouAdapter(Context mContext, ArrayList<ShouChang> list, boolean isDelete) {
        this.mContext = mContext;
        this.list = list;
        this.isDelete = isDelete;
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
        // Final so the delete handler below can read this row's id when tapped later.
        final ShouChang sc = list.get(position);
        View convertView = null;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(mContext, R.layout.layout_shouchang, null);
            holder.mView = (ImageView) convertView.findViewById(R.id.img);
            holder.mDelete = (ImageView) convertView.findViewById(R.id.image_delete);
            holder.mTvItem = (TextView) convertView.findViewById(R.id.tv_name);
            holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_start);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTvItem.setText(sc.getTitle());
        holder.mTvTime.setText(sc.getRegdate());
        GlideUtil.getImage(mContext, sc.getImg(), holder.mView);
        // Visibility is set in both branches, so a row always matches the current mode.
        if (isDelete) {
            holder.mDelete.setVisibility(View.VISIBLE);
            holder.mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback gets the list position and the record's own id as separate
                    // values.
                    listener.delete(position, sc.getId());
                }
            });
        } else {
            holder.mDelete.setVisibility(View.GONE);
        }
        return convertView;
    }

    public interface DeleteListener {
        public void delete(int position, String id);
    }

    class ViewHolder {
        ImageView mView;
        TextView mTvItem;
        TextView mTvTime;

        ImageView mDelete;
    }

    /**
     * Both values are swapped before notifyDataSetChanged, so the redraw sees the new rows and the
     * new mode at once.
     */
    public void refresh(ArrayList<ShouChang> list, boolean isDelete) {
        this.list = list;
        this.isDelete = isDelete;
        notifyDataSetChanged();
    }
}
