/*
 * Binds News items to rows with a picture, title and date, loading the picture through GlideUtil
 * with the item's image address. refresh swaps the list and redraws; a ViewHolder in the view tag
 * saves repeated view lookups.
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
import com.ixvorio.zhangshangzu.net.result.News;
import com.ixvorio.zhangshangzu.util.GlideUtil;

import java.util.ArrayList;

/**
 * 资讯列表：图片、标题、时间
 */
public class NewsAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<News> mList;

    public NewsAdapter(Context mContext, ArrayList<News> list) {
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
        // The item is fetched before the holder so all three views can be filled from it on both
        // new and recycled rows.
        News news = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(mContext, R.layout.layout_news_item, null);
            holder.mImage = (ImageView) convertView.findViewById(R.id.image_news);
            holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_news_title);
            holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_news_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTvTitle.setText(news.getTitle());
        holder.mTvTime.setText(news.getRegdate());
        // The image load is requested on every bind with the current item's address, including
        // recycled rows.
        GlideUtil.getImage(mContext, news.getImg(), holder.mImage);
        return convertView;
    }

    /**
     * 替换列表并刷新
     */
    public void refresh(ArrayList<News> list) {
        // Takes the caller's list by reference and notifies the list view to re-read count and
        // rows.
        this.mList = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView mImage;
        TextView mTvTitle, mTvTime;
    }
}
