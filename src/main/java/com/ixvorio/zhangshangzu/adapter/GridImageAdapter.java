/*
 * Shows the image paths of a MyBitmap in a grid. An entry equal to myBitmap.add shows the add icon
 * with no delete button. Every other entry shows its picture and a delete button that passes the
 * index to the listener given through setListener. refresh swaps in another MyBitmap and redraws.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.util.GlideUtil;
import com.ixvorio.zhangshangzu.util.MyBitmap;

public class GridImageAdapter extends BaseAdapter {

    private GridImageAdapterClickListener listener;

    private Context context;
    private MyBitmap myBitmap;

    public GridImageAdapter(Context context, MyBitmap myBitmap) {
        this.context = context;
        this.myBitmap = myBitmap;
        myBitmap.path.size();
        inflater = LayoutInflater.from(context);
    }

    public interface GridImageAdapterClickListener {
        void onGridClickListener(int position);
    }

    public void setListener(GridImageAdapterClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        ImageView viewImg;
        ImageView deleteImg;
    }

    private LayoutInflater inflater;

    @Override
    public int getCount() {
        return myBitmap.path.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and each call builds a new cell. Each delete handler therefore
        // holds the position it was built for.
        ViewHolder holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.layout_grid_view, null);
        holder.viewImg = (ImageView) convertView.findViewById(R.id.image_view);
        holder.deleteImg = (ImageView) convertView.findViewById(R.id.image_delete);
        convertView.setTag(holder);

        String path = myBitmap.path.get(position);
        // The add entry is found with equals against myBitmap.add. A null path throws
        // NullPointerException here.
        if (path.equals(myBitmap.add)) {
            holder.viewImg.setImageResource(R.drawable.ic_add_sfid);
            holder.viewImg.setScaleType(ImageView.ScaleType.CENTER);
            holder.deleteImg.setVisibility(View.GONE);
        } else {
            holder.deleteImg.setVisibility(View.VISIBLE);
            holder.deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener must be set before any delete tap, because this call has no
                    // null check.
                    listener.onGridClickListener(position);
                }
            });
            holder.viewImg.setScaleType(ImageView.ScaleType.FIT_XY);
            if (path.contains("data/")) {
                if (path.contains("/thumb/") || path.contains("/source/")) {
                    GlideUtil.getImage(context, path, holder.viewImg);
                } else {
                    GlideUtil.getPhoto(context, "file://" + path, holder.viewImg);
                }
            } else {
                GlideUtil.getPhoto(context, "file://" + path, holder.viewImg);
            }
        }
        return convertView;
    }

    /**
     * The grid shows the new object's path list from the next redraw on.
     */
    public void refresh(MyBitmap myBitmap) {
        this.myBitmap = myBitmap;
        myBitmap.path.size();
        notifyDataSetChanged();
    }
}
