/*
 * Lets the user pick a check-in and a leave date from a 35-day grid that starts on this week's
 * Sunday. Dates passed in the "date" extra are mapped to their grid index in mPos, and DayAdapter
 * uses that map and today's index to draw the grid. Taps on the grid come back through the
 * adapter's listener and set pos1 and pos2. The finish view returns the check-in date, the leave
 * date, every day between them and both weekday names.
 */
package com.ixvorio.zhangshangzu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.adapter.DayAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ChoiceDayActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mImageBack;
	private TextView mTvWc;
	private GridView mGride;

	private DayAdapter mAdapter;
	private ArrayList<String> mTime;
	private Calendar mCal;
	private ArrayList<String> mMonthDay;
	/**
	 * Keys are grid indexes from 0 to 34, and values are the matching "yyyy-MM-dd" strings that
	 * also appear in mTime.
	 */
	private Map<Integer, String> mPos ; //用于显示默认值在日历中的位置
	
    /**
     * Indexed by grid position modulo 7, which works because grid index 0 is always a Sunday.
     */
    String[] weekDays = {"星期日","星期一","星期二","星期三","星期四","星期五","星期六"}; 
    private int pos1 = -1;  //第1次选时间
    private int pos2 = -1;  //第2次选时间
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_day);
		mTime = getIntent().getStringArrayListExtra("date");
		mPos = new HashMap<Integer, String>();
		initView();
	}

	private void initView() {

		mTvWc = (TextView) findViewById(R.id.tv_zc);
		mImageBack = (ImageView) findViewById(R.id.image_back);
		mGride = (GridView) findViewById(R.id.grid);
		mImageBack.setOnClickListener(this);
		mTvWc.setOnClickListener(this);
		initMonthDay();
	}

	// 年月日转换成时间戳
	public static String getTime(String user_time) {
		// Parses a "yyyy-MM-dd" date at midnight in the default time zone and returns its epoch
		// milliseconds as a string. Input that doesn't parse returns "".
		String re_time = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			re_time = String.valueOf(l);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;
	}

	// 获得从本周日起35天的日期，存入列表中
	private void initMonthDay() {

		mMonthDay = new ArrayList<String>();
		mCal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Calendar numbers Sunday as 1, so today is 0 for Sunday through 6 for Saturday; this is
		// also today's index in the grid.
		int today = mCal.get(Calendar.DAY_OF_WEEK) - 1;

		for (int i = 0; i < 35; i++) {
			 
			mCal = Calendar.getInstance();
			if (i!= today)   //排除当前日期
				mCal.add(Calendar.DAY_OF_MONTH, i - today);
			String day = sdf.format(mCal.getTime());
			if(mTime.contains(day)){
				mPos.put(i, day);
			}
			mMonthDay.add(day);
		}
		
		mAdapter = new DayAdapter(this, today, mMonthDay, mPos);
		mAdapter.setListener(new DayAdapter.SeclectDayListener() {
			
			@Override
			public void clickRz(int pos1) {  //入住日期
				ChoiceDayActivity.this.pos1 = pos1;
				pos2 = -1;
				mAdapter.refresh1(pos1, pos2);
			}
			
			@Override
			public void clickLk(int pos2) {  //离开日期
				ChoiceDayActivity.this.pos2 = pos2;
				mAdapter.refresh2(pos2);
			}
		});
		mGride.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;
		case R.id.tv_zc:
			if(pos1>=0){
				// With no leave day chosen, one night is assumed: pos1 5 gives pos2 6, so days
				// holds cells 5 and 6 and lk is cell 6.
				if(pos2<0){
					pos2 = pos1+1;
				}
				ArrayList<String> days = new ArrayList<>();
				Intent inten = new Intent();
				// The loop is cut off at the grid size, so when pos2 is 35 it adds only cell 34,
				// and the day after is added next.
				for (int i = pos1; i <= pos2 && i < mMonthDay.size(); i++) {
					days.add(mMonthDay.get(i));
				}
				// Check-in on the grid's last day leaves the day after, past the grid: mCal still
				// holds that last day from initMonthDay.
				if (pos2 == mMonthDay.size()) {
					Calendar leave = (Calendar) mCal.clone();
					leave.add(Calendar.DAY_OF_MONTH, 1);
					days.add(new SimpleDateFormat("yyyy-MM-dd").format(leave.getTime()));
				}
				inten.putExtra("rz", mMonthDay.get(pos1));
				inten.putExtra("lk", days.get(days.size() - 1));
				inten.putExtra("list", days);
				// pos2 of 35 gives 35 % 7 = 0, Sunday, which is correct for the day after the
				// grid's last cell, a Saturday.
				inten.putExtra("we", weekDays[pos1%7]);
				inten.putExtra("wee", weekDays[pos2%7]);
				setResult(RESULT_OK, inten);
				finish();
			}else{
				makeToast("请先完成入住日，离开日选择!");
			}
			break;
		}
	}
}
