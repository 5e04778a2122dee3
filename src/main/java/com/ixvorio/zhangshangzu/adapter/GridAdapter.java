package com.ixvorio.zhangshangzu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.util.MyBitmap;

/**
 * Image picker grid over MyBitmap.bitmapList, the bitmap twin of GridImageAdapter. The cell
 * holding MyBitmap.bitmap (the add placeholder, compared by reference) is the add tile with no
 * delete button.
 */
public class GridAdapter extends BaseAdapter {

    private GridAdapterClickListener listener;

    private MyBitmap myBitmap;
    private LayoutInflater inflater;

    public GridAdapter(Context context, MyBitmap myBitmap) {
        this.myBitmap = myBitmap;
        inflater = LayoutInflater.from(context);
    }

    public interface GridAdapterClickListener {
        void onGridClickListener(int position);
    }

    public void setListener(GridAdapterClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        ImageView viewImg;
        ImageView deleteImg;
    }

    @Override
    public int getCount() {
        return myBitmap.bitmapList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call, as in GridImageAdapter, so the delete listener
        // always carries the current position.
        ViewHolder holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.layout_grid_view, null);
        holder.viewImg = (ImageView) convertView.findViewById(R.id.image_view);
        holder.deleteImg = (ImageView) convertView.findViewById(R.id.image_delete);
        convertView.setTag(holder);

        Bitmap bitmap = myBitmap.bitmapList.get(position);
        if (bitmap == MyBitmap.bitmap) {
            holder.viewImg.setImageBitmap(bitmap);
            holder.viewImg.setScaleType(ImageView.ScaleType.CENTER);
            holder.deleteImg.setVisibility(View.GONE);
        } else {
            holder.viewImg.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.viewImg.setImageBitmap(bitmap);
            holder.deleteImg.setVisibility(View.VISIBLE);
            holder.deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onGridClickListener(position);
                }
            });
        }
        return convertView;
    }

    /**
     * Replaces the model and redraws.
     */
    public void refresh(MyBitmap myBitmap) {
        this.myBitmap = myBitmap;
        notifyDataSetChanged();
    }
}
