/*
 * Shows device images from MediaHelper in a grid, each with a checkbox, and limits selection to
 * count slots. Checked positions are recorded in a map. Each toggle updates the remaining slots
 * and reports the path and new state to a PhotoClickListener, and tapping an image reports its
 * position. The map and listener are static, so every instance shares them, and the latest
 * constructor or setListener call decides their contents.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.util.GlideUtil;
import com.ixvorio.zhangshangzu.util.MediaHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @description:图片适配器
 */
public class PhotoAdapter extends BaseAdapter {

    ArrayList<String> pathList;
    private LayoutInflater inflater;
    /**
     * Keyed by position, and a present key means checked. Each constructor replaces it with an
     * empty map.
     */
    private static HashMap<Integer, Boolean> map;
    private static PhotoClickListener listener;
    private Context context;
    /**
     * Remaining selection slots, starting at the constructor argument.
     */
    private int count;
    private int width;

    @SuppressLint("UseSparseArrays")
    public PhotoAdapter(Context context,int count) {
        this.context = context;
        this.count=count;
        // Paths are loaded once here, and their order fixes the positions used as map keys.
        pathList = MediaHelper.getImagesCursor(context);
        inflater = LayoutInflater.from(context);
        map = new HashMap<Integer, Boolean>();
    }

    public interface PhotoClickListener {
        void onBoxClickListener(String imgPath, boolean isCheck);
        void onViewClickListener(int id);
    }

    public void setListener(PhotoClickListener listener) {
        PhotoAdapter.listener = listener;
    }

    @Override
    public int getCount() {
        return pathList.size();
    }

    @Override
    public Object getItem(int position) {
        return pathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.layout_photo_view,null);
            holder.viewImg = (ImageView) view.findViewById(R.id.image_view);
           holder.cb = (CheckBox) view.findViewById(R.id.check_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The checked state is restored from the map before this row's listener is attached, so
        // this setChecked does not report a toggle.
        if (map.get(position) != null) {
            holder.cb.setChecked(true);
        } else {
            holder.cb.setChecked(false);
        }

        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Example with count 1: checking an image reports it, maps it and leaves count 0.
                // A second check then lands in the else branch, is switched back off and is not
                // reported. Unchecking the first image then restores count to 1.
                if (count > 0) {
                    listener.onBoxClickListener(pathList.get(position), isChecked);
                    // 勾选时占用一个剩余名额，取消时归还
                    if (isChecked) {
                        count--;
                        map.put(position, true);
                    } else {
                        count++;
                        map.remove(position);
                    }
                } else {
                    // 已无剩余名额：只允许取消已选中的图片
                    if (!isChecked && map.remove(position) != null) {
                        count++;
                        listener.onBoxClickListener(pathList.get(position), isChecked);
                    }
                    // A rejected check switches the box off, which fires this listener again with
                    // false. That call finds no map entry, so count and the listener stay
                    // untouched.
                    holder.cb.setChecked(false);
                }
            }
        });
        holder.viewImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position, not the path; the caller maps it back through its own copy
                // of the image list.
                listener.onViewClickListener(position);
            }
        });

       GlideUtil.getPhoto(context,"file://" + pathList.get(position),holder.viewImg);
        return view;
    }

    class ViewHolder {
        ImageView viewImg;
        CheckBox cb;
    }
}
