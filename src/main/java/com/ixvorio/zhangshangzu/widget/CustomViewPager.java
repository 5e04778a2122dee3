/*
 * A ViewPager with swiping turned off, by refusing to take any touch events while still letting
 * its pages handle their own touches.
 */
package com.ixvorio.zhangshangzu.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能滑动的ViewPager：页面只能通过底部图标切换（setCurrentItem），
 * 这样第3、4页的登录判断不会被滑动绕过
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets the touch reach the page's child views instead of being taken by
        // the pager.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means the pager never consumes a drag, so no swipe can change the page.
        return false;
    }
}
