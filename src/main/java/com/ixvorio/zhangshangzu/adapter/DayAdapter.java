/*
 * Draws a calendar grid from strings split on "-", with the month from the second part and the day
 * from the third. Only the 30 cells starting at today's index pos can be tapped. pos1 and pos2
 * hold the chosen check-in and leave indices, and -1 means not chosen. Days with an entry in the
 * taken map get a grey oval and no click. A tap never changes pos1 or pos2 itself. It only reports
 * clickRz or clickLk to the listener, and the drawing changes once the caller passes indices back
 * through refresh1 or refresh2.
 */
package com.ixvorio.zhangshangzu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;

import java.util.ArrayList;
import java.util.Map;

public class DayAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * pos is today's index in mDayList. pos1 is the check-in index and pos2 the leave index, with
     * -1 meaning none.
     */
    private int pos,pos1 = -1,pos2 = -1;
    private ArrayList<String> mDayList;
    /**
     * Keyed by list index. Any non-null value marks that day as already taken.
     */
    private Map<Integer,String> mPos;

    private SeclectDayListener mListener;

    public void setListener(SeclectDayListener listener) {
        mListener = listener;
    }

    public interface SeclectDayListener{
        void clickRz(int pos);
        void clickLk(int pos);
    }

    public DayAdapter(Context context, int pos,ArrayList<String> list, Map<Integer,String> takenDays) {
        mContext = context;
        this.pos = pos;
        mDayList = list;
        mPos = takenDays;
    }

    @Override
    public int getCount() {
        return mDayList.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        String day = mDayList.get(position);
        // Each string needs at least three dash-separated parts, otherwise reading time[2] throws
        // ArrayIndexOutOfBoundsException.
        String[] time = day.split("-");
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LinearLayout.inflate(mContext, R.layout.layout_day, null);
            holder.mTvMonth = (TextView) view.findViewById(R.id.month);
            holder.mBg = (RelativeLayout) view.findViewById(R.id.rl);
            holder.mTvDay = (TextView) view.findViewById(R.id.day);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.mTvDay.setText(time[2]);
        holder.mTvMonth.setText(time[1] + "月");
        // A recycled cell may come from any other day, so each starts plain: grey text, no oval, no
        // click.
        holder.mBg.setOnClickListener(null);
        holder.mBg.setBackgroundResource(0);
        holder.mTvDay.setTextColor(mContext.getResources().getColor(R.color.my_grey));
        holder.mTvMonth.setTextColor(mContext.getResources().getColor(R.color.my_grey));
        // Cells before today or 30 or more after it stay grey and unclickable. For example, with
        // pos 3 only indices 3 to 32 are active.
        if (pos > position || position >= pos + 30){
            return view;
        }
        holder.mTvDay.setTextColor(mContext.getResources().getColor(R.color.my_light_gray));
        if (pos == position) {
            holder.mTvMonth.setText("今天");
            holder.mTvMonth.setTextColor(mContext.getResources().getColor(R.color.my_orange));
        } else {
            holder.mTvMonth.setTextColor(mContext.getResources().getColor(R.color.my_light_gray));
        }
        // While only check-in is chosen, the day right after it gets the leave label as a hint.
        if (pos2 < 0 && pos1 >= 0 && pos1 + 1 == position) {
            holder.mTvMonth.setText("离开");
        }
        // A taken day inside a chosen range reports position - 1 as the leave day while it is
        // being drawn. For example, with pos1 2, pos2 8 and day 5 taken, drawing cell 5 calls
        // clickLk(4). This can happen again on every redraw of that cell.
        if (mPos.get(position) != null) {
            holder.mBg.setBackgroundResource(R.drawable.grey_oval);
            if (pos1 < position && position < pos2) {
                mListener.clickLk(position - 1);
            }
        } else {
            holder.mBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no check-in chosen, any tap starts one. With only check-in chosen, a
                    // later day becomes the leave day unless a taken day lies in pos1 to
                    // position-1, and then the tap starts a new check-in instead. For example,
                    // with pos1 5 and day 7 taken, tapping 9 calls clickRz(9). A tap on an earlier
                    // or the same day restarts check-in.
                    if (pos1 < 0) {
                        mListener.clickRz(position);
                    } else if (pos1 >= 0 && pos2 < 0) {
                        if (position > pos1) {
                            for (int a = pos1; a < position; a++) {
                                if (mPos.get(a) != null) {
                                    mListener.clickRz(position);
                                    return;
                                }
                            }

                            mListener.clickLk(position);
                        }else{
                            mListener.clickRz(position);
                        }
                    } else if (pos1 >= 0 && pos2 > 0) {
                        mListener.clickRz(position);
                    }
                }
            });
            // The red oval with white text marks either the lone check-in day or every day from
            // pos1 to pos2 inclusive. Other free days in the window get a white background.
            if (pos1 >= 0){
                if(pos2 < 0 && pos1 == position){
                    holder.mTvMonth.setText("入住");
                    holder.mBg.setBackgroundResource(R.drawable.red_oval);
                    holder.mTvMonth.setTextColor(mContext.getResources().getColor(R.color.my_white));
                    holder.mTvDay.setTextColor(mContext.getResources().getColor(R.color.my_white));
                }else if( pos2 >= 0 && pos1 <= position && position <= pos2){
                    holder.mBg.setBackgroundResource(R.drawable.red_oval);
                    holder.mTvMonth.setTextColor(mContext.getResources().getColor(R.color.my_white));
                    holder.mTvDay.setTextColor(mContext.getResources().getColor(R.color.my_white));
                }else{
                    holder.mBg.setBackgroundColor(mContext.getResources().getColor(R.color.my_white));
                    holder.mTvMonth.setTextColor(mContext.getResources().getColor(R.color.my_light_gray));
                    holder.mTvDay.setTextColor(mContext.getResources().getColor(R.color.my_light_gray));
                }

                // These run after the colour branch, so the check-in and leave labels win over the
                // month text set earlier.
                if(pos1 == position){
                    holder.mTvMonth.setText("入住");
                }
                if(pos2 == position){
                    holder.mTvMonth.setText("离开");
                }
            }
        }
        return view;
    }

    class ViewHolder{
        private TextView mTvMonth,mTvDay;
        private RelativeLayout mBg;
    }

    /**
     * Sets both ends at once. Passing -1 for either clears it.
     */
    public void refresh1(int pos1, int pos2) {
        this.pos1 = pos1;
        this.pos2 = pos2;
        notifyDataSetChanged();
    }

    /**
     * Sets only the leave index and keeps check-in as it is.
     */
    public void refresh2(int pos) {
        pos2 = pos;
        notifyDataSetChanged();
    }
}
