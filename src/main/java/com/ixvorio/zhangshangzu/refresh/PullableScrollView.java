/*
 * A ScrollView that tells a pull-to-refresh container when its content is scrolled to the very top
 * or the very bottom; each direction can be switched off, and over-scroll is disabled in every
 * constructor.
 */
package com.ixvorio.zhangshangzu.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可下拉的ScrollView
 */
public class PullableScrollView extends ScrollView implements Pullable {
	private boolean pullUp = true;
	private boolean pullDown = true;

	public PullableScrollView(Context context) {
		super(context);
		setOverScrollMode(OVER_SCROLL_NEVER);//防止scrollview一直滑动
	}

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	@Override
	public boolean canPullDown() {
		return pullDown && getScrollY() == 0;
	}

	@Override
	public boolean canPullUp() {
		// The bottom is reached once scrollY covers the child's height minus the view height; e.g.
		// a 1500 px child in a 1000 px view needs scrollY of 500 or more, and a child shorter than
		// the view makes this true at once.
		return pullUp && getScrollY() >= (getChildAt(0).getHeight() - getMeasuredHeight());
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
