/*
 * Builds an image carousel from a ViewPager that fills the frame and a row of round dots overlaid
 * at its bottom centre. Subclasses call showImages with paths, which rebuilds one ImageView and
 * one dot per path and installs a fresh adapter that serves those ImageViews. The listener set in
 * the constructor recolours the dots on each page change. Both lists are filled together, so index
 * i in each refers to the same page.
 */
package com.ixvorio.zhangshangzu.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvorio.zhangshangzu.util.GlideUtil;

import java.util.ArrayList;

/**
 * 图片轮播的公共部分：ViewPager 加底部圆点，首页轮播（SlideShowView）和房源图片（SlideShowViewSd）共用
 */
public class SlideShowBase extends FrameLayout {
    protected Context context;
    protected ViewPager viewPager;
    private LinearLayout dotLayout;
    protected ArrayList<ImageView> imageViewsList = new ArrayList<ImageView>();
    private ArrayList<View> dotViewsList = new ArrayList<View>();

    public SlideShowBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotLayout = new LinearLayout(context);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(dotLayout, lp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Walks every dot rather than tracking the previous one, so a jump of several
                // pages still leaves exactly one dot highlighted.
                for (int i = 0; i < dotViewsList.size(); i++) {
                    dotViewsList.get(i).setBackgroundDrawable(getDot(i == position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 显示图片（服务器上的相对路径），每张一个圆点
     */
    protected void showImages(ArrayList<String> paths) {
        // Clearing both lists and the dot row first makes repeated calls replace the carousel
        // instead of appending to it; an empty list yields a pager with no pages and no dots.
        imageViewsList.clear();
        dotViewsList.clear();
        dotLayout.removeAllViews();
        for (int i = 0; i < paths.size(); i++) {
            ImageView view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtil.getImage(context, paths.get(i), view);
            imageViewsList.add(view);

            View dot = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
            lp.leftMargin = dp(4);
            lp.rightMargin = dp(4);
            dot.setBackgroundDrawable(getDot(i == 0));
            dotLayout.addView(dot, lp);
            dotViewsList.add(dot);
        }
        viewPager.setAdapter(new SlidePagerAdapter());
    }

    private GradientDrawable getDot(boolean selected) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        // Alpha 0x88 makes unselected dots translucent white; each call builds a new drawable, so
        // no two dots share one.
        dot.setColor(selected ? 0xffffffff : 0x88ffffff);
        return dot;
    }

    private int dp(float dp) {
        // Converts dp to pixels, rounding to nearest: at density 1.5, dp(7) gives (int)(10.5 +
        // 0.5) = 11.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Serves the ImageViews from showImages directly as page objects, so isViewFromObject is an
     * identity check and destroyItem only detaches a view that stays in imageViewsList for reuse.
     */
    private class SlidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageViewsList.get(position));
            return imageViewsList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
