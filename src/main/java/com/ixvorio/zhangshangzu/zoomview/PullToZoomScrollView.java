/*
 * ScrollView holding one vertical container: a frame at the top with the zoom view behind the
 * header view, then the content view. Pulling down while at the top grows that frame by half the
 * finger travel, and the zoom view, matching the frame's height, grows with it; releasing restores
 * the frame to its content height. onInterceptTouchEvent claims such a pull from child views, and
 * onTouchEvent resizes, handing back to normal scrolling once the frame returns to its original
 * height.
 */
package com.ixvorio.zhangshangzu.zoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 顶部可下拉放大的ScrollView：头部区域由放大视图（zoom view）和其上的头部视图（header view）叠成，
 * 下面是内容视图。滚动到顶部继续下拉时头部区域变高，放大视图随之放大；松手后恢复。
 */
public class PullToZoomScrollView extends ScrollView {
    // 手指滑动距离与头部增高距离的比例
    private static final float RATIO = 2f;

    private LinearLayout mRootContainer;
    private FrameLayout mHeaderContainer;
    private View mHeaderView;
    private View mZoomView;
    private View mContentView;

    // 头部区域原来的高度
    private int mHeaderHeight = 0;
    // 下拉中头部区域的高度
    private float mZoomHeight = 0;
    private float mDownY;
    private float mLastY;
    private int mTouchSlop;
    private boolean mZooming = false;

    public PullToZoomScrollView(Context context) {
        super(context);
        init(context);
    }

    public PullToZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToZoomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Disabling overscroll keeps the platform edge effect from showing at the top, where a
        // pull is handled as a zoom.
        setOverScrollMode(OVER_SCROLL_NEVER);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRootContainer = new LinearLayout(context);
        mRootContainer.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        mRootContainer.addView(mHeaderContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mRootContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderView(View headerView) {
        if (mHeaderView != null) {
            mHeaderContainer.removeView(mHeaderView);
        }
        mHeaderView = headerView;
        // 头部视图在放大视图之上
        mHeaderContainer.addView(mHeaderView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setZoomView(View zoomView) {
        if (mZoomView != null) {
            mHeaderContainer.removeView(mZoomView);
        }
        mZoomView = zoomView;
        // Index 0 puts the zoom view beneath any header view already added, and MATCH_PARENT makes
        // it follow the frame's height as that changes.
        mHeaderContainer.addView(mZoomView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View contentView) {
        if (mContentView != null) {
            mRootContainer.removeView(mContentView);
        }
        mContentView = contentView;
        mRootContainer.addView(mContentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 在顶部往下拉时由自己处理（内容不够长时ScrollView不会拦截）
                if (getScrollY() == 0 && ev.getY() - mDownY > mTouchSlop) {
                    mLastY = ev.getY();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                // A zoom already running is handled even on upward moves so the header can be
                // pushed back; otherwise only a downward move at the top starts one.
                if (getScrollY() == 0 && (mZooming || dy > 0)) {
                    if (!mZooming) {
                        // Captured once per zoom from the laid-out frame, this height is the floor
                        // the pull returns to.
                        mHeaderHeight = mHeaderContainer.getHeight();
                        mZoomHeight = mHeaderHeight;
                        mZooming = true;
                    }
                    // Dragging 100 px down from a 300 px header gives a height of 350.
                    mZoomHeight += dy / RATIO;
                    // At or below the start height the move falls through to ScrollView, so
                    // scrolling resumes within the same gesture.
                    if (mZoomHeight <= mHeaderHeight) {
                        // 推回原高度（恢复按内容计算高度），交给ScrollView正常滚动
                        setHeaderHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        mZooming = false;
                        break;
                    }
                    setHeaderHeight((int) mZoomHeight);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mZooming) {
                    setHeaderHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    mZooming = false;
                    // ScrollView still receives the up or cancel so it can end its own touch
                    // handling.
                    super.onTouchEvent(ev);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        lp.height = height;
        mHeaderContainer.setLayoutParams(lp);
    }
}
