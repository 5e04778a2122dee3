package com.ixvorio.zhangshangzu.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ixvorio.zhangshangzu.net.result.Banner;
import com.ixvorio.zhangshangzu.util.GlideUtil;

import java.util.ArrayList;

/**
 * 首页轮播图：自动播放，底部圆点指示当前页
 */
public class SlideShowView extends FrameLayout {
    // 自动轮播间隔
    private static final int TIME_INTERVAL = 4000;

    private Context context;
    private ViewPager viewPager;
    private LinearLayout dotLayout;
    private ArrayList<ImageView> imageViewsList = new ArrayList<ImageView>();
    private ArrayList<View> dotViewsList = new ArrayList<View>();
    private Handler handler = new Handler();
    private boolean playing = false;

    private Runnable slideTask = new Runnable() {
        @Override
        public void run() {
            if (imageViewsList.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViewsList.size());
                handler.postDelayed(this, TIME_INTERVAL);
            }
        }
    };

    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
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
     * 设置轮播图片并开始播放
     */
    public void initUI(ArrayList<Banner> bannerList) {
        stopPlay();
        imageViewsList.clear();
        dotViewsList.clear();
        dotLayout.removeAllViews();
        if (bannerList != null) {
            for (int i = 0; i < bannerList.size(); i++) {
                ImageView view = new ImageView(context);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideUtil.getImage(context, bannerList.get(i).getImg(), view);
                imageViewsList.add(view);

                View dot = new View(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
                lp.leftMargin = dp(4);
                lp.rightMargin = dp(4);
                dot.setBackgroundDrawable(getDot(i == 0));
                dotLayout.addView(dot, lp);
                dotViewsList.add(dot);
            }
        }
        viewPager.setAdapter(new SlidePagerAdapter());
        startPlay();
    }

    /**
     * 停止轮播并释放图片
     */
    public void destoryBitmaps() {
        stopPlay();
        for (ImageView imageView : imageViewsList) {
            Glide.clear(imageView);
            imageView.setImageDrawable(null);
        }
    }

    private void startPlay() {
        if (imageViewsList.size() > 1) {
            playing = true;
            handler.postDelayed(slideTask, TIME_INTERVAL);
        }
    }

    private void stopPlay() {
        if (playing) {
            handler.removeCallbacks(slideTask);
            playing = false;
        }
    }

    private GradientDrawable getDot(boolean selected) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(selected ? 0xffffffff : 0x88ffffff);
        return dot;
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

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
