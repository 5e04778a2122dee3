/*
 * A RelativeLayout that adds a text header above its first child and a text footer below it, then
 * shifts all three vertically as the user drags past the child's limits. dispatchTouchEvent
 * accumulates half the finger travel into pullDownY or pullUpY, and changeState updates the state
 * and the labels. onLayout then places the three views from those offsets. Releasing past the
 * header or footer height starts a refresh or a load and calls the OnPullListener. The caller must
 * then call refreshFinish or loadmoreFinish, because touches are not tracked while refreshing or
 * loading.
 */
package com.ixvorio.zhangshangzu.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的布局。
 * 布局文件中只放一个实现了Pullable的子控件（PullableListView、PullableScrollView），
 * 头部（下拉刷新）和底部（上拉加载）在这里添加。
 */
public class PullToRefreshLayout extends RelativeLayout {
	// 初始状态
	public static final int INIT = 0;
	// 释放刷新
	public static final int RELEASE_TO_REFRESH = 1;
	// 正在刷新
	public static final int REFRESHING = 2;
	// 释放加载
	public static final int RELEASE_TO_LOAD = 3;
	// 正在加载
	public static final int LOADING = 4;

	// 刷新、加载结果
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	// 手指滑动距离与界面移动距离的比例
	private static final float RATIO = 2f;

	/**
	 * Holds one of INIT through LOADING. Only changeState writes it, so the label text always
	 * matches it.
	 */
	private int state = INIT;
	private OnPullListener mListener;

	// 下拉的距离（>=0）
	private float pullDownY = 0;
	// 上拉的距离（<=0）
	private float pullUpY = 0;
	// 释放刷新、释放加载的距离，即头部、底部的高度
	private float refreshDist;
	private float loadmoreDist;

	/**
	 * Y of the previous event. Each MOVE measures dy from it and then updates it, so dy is the
	 * step since the last event rather than since the press.
	 */
	private float lastY;
	// 本次手势中是否已把事件从子控件取消
	private boolean pulling = false;

	private TextView refreshView;
	private TextView loadmoreView;
	/**
	 * The first inflated child. It must implement Pullable, because setPullDownEnable and
	 * dispatchTouchEvent cast it without checking.
	 */
	private View pullableView;

	public PullToRefreshLayout(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Converts 50dp to pixels; at density 2.0 this is 100 px. The same value sets both label
		// heights and both trigger distances.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				getResources().getDisplayMetrics());
		refreshDist = height;
		loadmoreDist = height;
		refreshView = createTextView(context, height);
		loadmoreView = createTextView(context, height);
		refreshView.setText("下拉刷新");
		loadmoreView.setText("上拉加载更多");
	}

	private TextView createTextView(Context context, int height) {
		TextView textView = new TextView(context);
		// LayoutParams here is RelativeLayout's nested type. The fixed height means each label
		// measures as tall as its trigger distance, which onLayout relies on.
		textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		textView.setTextColor(Color.GRAY);
		return textView;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 布局中的子控件就是可拉动的控件
		pullableView = getChildAt(0);
		addView(refreshView);
		addView(loadmoreView);
	}

	public void setOnPullListener(OnPullListener listener) {
		mListener = listener;
	}

	public View getPullableView() {
		return pullableView;
	}

	/**
	 * 设置下拉刷新是否可用
	 */
	public void setPullDownEnable(boolean pullDown) {
		((Pullable) pullableView).setPullDownEnable(pullDown);
	}

	/**
	 * 刷新结束
	 * @param refreshResult SUCCEED（0）成功，FAIL（1）失败
	 */
	public void refreshFinish(int refreshResult) {
		// Clears the header offset and returns to INIT so the next gesture is tracked again.
		// requestLayout makes onLayout move the content back to offset 0.
		pullDownY = 0;
		changeState(INIT);
		requestLayout();
	}

	/**
	 * 加载结束
	 * @param refreshResult SUCCEED（0）成功，FAIL（1）失败
	 */
	public void loadmoreFinish(int refreshResult) {
		// Mirror of refreshFinish for the footer: it clears pullUpY so the offset returns to 0.
		pullUpY = 0;
		changeState(INIT);
		requestLayout();
	}

	/**
	 * Stores the new state and rewrites only the label it concerns. INIT resets both labels, for
	 * example when a drag shrinks back below the threshold.
	 */
	private void changeState(int to) {
		state = to;
		switch (state) {
		case INIT:
			refreshView.setText("下拉刷新");
			loadmoreView.setText("上拉加载更多");
			break;
		case RELEASE_TO_REFRESH:
			refreshView.setText("释放立即刷新");
			break;
		case REFRESHING:
			refreshView.setText("正在刷新");
			break;
		case RELEASE_TO_LOAD:
			loadmoreView.setText("释放立即加载");
			break;
		case LOADING:
			loadmoreView.setText("正在加载");
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// With no child, or while a refresh or load is running, every event passes straight
		// through, so the offsets stay fixed until the matching finish call.
		if (pullableView == null || state == REFRESHING || state == LOADING) {
			return super.dispatchTouchEvent(ev);
		}
		Pullable pullable = (Pullable) pullableView;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			// Continues an open pull-down, or starts one when nothing is pulled up, the finger
			// moves down and canPullDown allows it. Example: dy = 30 px adds 15 px to pullDownY.
			// With refreshDist at 100 px, the state becomes RELEASE_TO_REFRESH once pullDownY
			// reaches 100, which takes 200 px of finger travel.
			if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && pullable.canPullDown())) {
				// Clamped at 0, so dragging back past the start ends the pull-down instead of
				// turning it into a pull-up within the same step.
				pullDownY = Math.max(0, pullDownY + dy / RATIO);
				changeState(pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
			} else if (pullUpY < 0 || (dy < 0 && pullable.canPullUp())) {
				// Clamped at 0 from above. pullUpY is never positive, so its negation is what gets
				// compared with loadmoreDist.
				pullUpY = Math.min(0, pullUpY + dy / RATIO);
				changeState(-pullUpY >= loadmoreDist ? RELEASE_TO_LOAD : INIT);
			}
			// While either offset is nonzero, the layout consumes the move and relays out, so the
			// child does not scroll at the same time.
			if (pullDownY > 0 || pullUpY < 0) {
				requestLayout();
				if (!pulling) {
					// 开始拉动，取消子控件的触摸（不再滚动或点击）
					pulling = true;
					// Sends the child one ACTION_CANCEL copied from the current event, which ends
					// any press or scroll it had started. The pulling flag limits this to once per
					// gesture, and the copy is recycled because obtain allocated it.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Records whether this gesture cancelled the child, then resets the flag for the next
			// gesture.
			boolean handled = pulling;
			pulling = false;
			if (state == RELEASE_TO_REFRESH) {
				// Snaps the header to exactly its own height so it stays fully visible. REFRESHING
				// also stops touch tracking until refreshFinish.
				pullDownY = refreshDist;
				changeState(REFRESHING);
				requestLayout();
				if (mListener != null)
					mListener.onRefresh(this);
			} else if (state == RELEASE_TO_LOAD) {
				// A negative offset of the full footer height keeps the footer visible. LOADING
				// stops touch tracking until loadmoreFinish.
				pullUpY = -loadmoreDist;
				changeState(LOADING);
				requestLayout();
				if (mListener != null)
					mListener.onLoadMore(this);
			} else if (pullDownY > 0 || pullUpY < 0) {
				// 没拉够距离，回到原位
				pullDownY = 0;
				pullUpY = 0;
				requestLayout();
			}
			// A child that was already sent ACTION_CANCEL does not also receive this UP.
			if (handled)
				return true;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// With no child recorded, RelativeLayout's own layout is used.
		if (pullableView == null) {
			super.onLayout(changed, l, t, r, b);
			return;
		}
		int width = r - l;
		// At most one of the two offsets is nonzero, because each branch starts only while the
		// other is 0. Their sum is therefore the single vertical shift. Example: pullDownY 60 with
		// a 100 px header places the header from -40 to 60, so it is partly visible.
		int offset = (int) (pullDownY + pullUpY);
		int contentHeight = pullableView.getMeasuredHeight();
		refreshView.layout(0, offset - refreshView.getMeasuredHeight(), width, offset);
		pullableView.layout(0, offset, pullableView.getMeasuredWidth(), offset + contentHeight);
		loadmoreView.layout(0, offset + contentHeight, width,
				offset + contentHeight + loadmoreView.getMeasuredHeight());
	}

	/**
	 * 刷新、加载的回调
	 */
	public interface OnPullListener {
		/**
		 * 下拉刷新
		 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/**
		 * 上拉加载更多
		 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
