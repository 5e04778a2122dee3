/*
 * A ListView that tells a pull-to-refresh container whether it sits at its top or bottom edge, so
 * a pull gesture may begin there. Each direction can be switched off through its flag, and every
 * constructor turns off over-scroll.
 */
package com.ixvorio.zhangshangzu.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullableListView extends ListView implements Pullable {
	private boolean pullUp = true;
	private boolean pullDown = true;

	public PullableListView(Context context) {
		super(context);
		setOverScrollMode(OVER_SCROLL_NEVER);//防止listview一直滑动
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	@Override
	public boolean canPullDown() {
		// Pull-down is allowed when the list is empty, or when the first adapter item is on screen
		// with its top not cut off, that is, at a top of 0 or more.
		return pullDown && (getCount() == 0 || getFirstVisiblePosition() == 0
				&& getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean canPullUp() {
		// getChildAt takes an on-screen index, so the last visible child is last minus first
		// visible; e.g. with positions 10 to 14 showing it is child 4, and its bottom must fit
		// within the measured height.
		return pullUp && (getCount() == 0 || (getLastVisiblePosition() == getCount() - 1)
				&&getChildAt(getLastVisiblePosition() - getFirstVisiblePosition())!=null
				&& getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getBottom() <= getMeasuredHeight());
	}

	@Override
	public void setPullDownEnable(boolean pullDown) {
		this.pullDown = pullDown;
	}

	@Override
	public void setPullUpEnable(boolean pullUp) {
		this.pullUp = pullUp;
	}
}
