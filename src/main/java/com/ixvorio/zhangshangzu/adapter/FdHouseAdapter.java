/*
 * Lists FdGood items, each row showing an image, a title and a price. Each row also has edit and
 * delete text buttons that pass the row index to the FdSpListener given through setListener.
 * refresh swaps in a new list and redraws.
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
import com.ixvorio.zhangshangzu.net.result.FdGood;
import com.ixvorio.zhangshangzu.util.GlideUtil;

import java.util.ArrayList;

public class FdHouseAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<FdGood> mFdGood;

    public FdHouseAdapter(Context context, ArrayList<FdGood> fdGood) {
        mContext = context;
        mFdGood = fdGood;
    }

    public void setListener(FdSpListener listener) {
        mListener = listener;
    }

    public interface FdSpListener {
        void delete(int pos);

        void edit(int pos);
    }

    /**
     * Must be set before any edit or delete tap, because the click handlers call it without a null
     * check.
     */
    private FdSpListener mListener;

    @Override
    public int getCount() {
        return mFdGood.size();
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
        final FdGood good = mFdGood.get(position);
        // rows are not recycled; each call inflates a new view
        view = null;
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LinearLayout.inflate(mContext, R.layout.layout_fd_sp, null);
            holder.mImage = (ImageView) view.findViewById(R.id.image_view);
            holder.mTvTitle = (TextView) view.findViewById(R.id.tv_detail);
            holder.mTvPrice = (TextView) view.findViewById(R.id.tv_money);
            holder.mTvBj = (TextView) view.findViewById(R.id.tv_bj);
            holder.mTvSc = (TextView) view.findViewById(R.id.tv_sc);
            holder.mTvBj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.edit(position);
                }
            });
            holder.mTvSc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.delete(position);
                }
            });
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The image URL is passed unchanged to GlideUtil, which loads it into the row's ImageView.
        GlideUtil.getImage(mContext, good.getImg(), holder.mImage);
        holder.mTvTitle.setText(good.getTitle());
        // A yen sign is prefixed to the price text, so a price of "120" shows "￥120".
        holder.mTvPrice.setText("￥" + good.getPrice());
        return view;
    }

    class ViewHolder {
        ImageView mImage;
        TextView mTvBj, mTvSc, mTvTitle, mTvPrice;
    }

    /**
     * The adapter keeps the passed list reference, so later changes to that list show up on the
     * next redraw.
     */
    public void refresh(final ArrayList<FdGood> fdGood) {
        mFdGood = fdGood;
        notifyDataSetChanged();
    }
}
