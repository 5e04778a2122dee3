/*
 * Home carousel that fills SlideShowBase from each Banner's getImg value and advances one page
 * every 4 seconds on a Handler. initUI stops any running cycle before showing the new images and
 * starting again; destoryBitmaps stops the cycle and clears each image.
 */
package com.ixvorio.zhangshangzu.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixvorio.zhangshangzu.net.result.Banner;

import java.util.ArrayList;

/**
 * 首页轮播图：自动播放，底部圆点指示当前页
 */
public class SlideShowView extends SlideShowBase {
    // 自动轮播间隔
    private static final int TIME_INTERVAL = 4000;

    private Handler handler = new Handler();
    private boolean playing = false;

    private Runnable slideTask = new Runnable() {
        @Override
        public void run() {
            if (imageViewsList.size() > 1) {
                // Wraps after the last page: with 3 images, item 2 becomes (2 + 1) % 3 = 0;
                // reposting itself keeps the cycle going until stopPlay removes it.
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
    }

    /**
     * 设置轮播图片并开始播放
     */
    public void initUI(ArrayList<Banner> bannerList) {
        // Stopping first keeps a second initUI from queuing a second copy of slideTask, which
        // would double the pace.
        stopPlay();
        ArrayList<String> paths = new ArrayList<String>();
        if (bannerList != null) {
            for (Banner banner : bannerList) {
                paths.add(banner.getImg());
            }
        }
        showImages(paths);
        startPlay();
    }

    /**
     * 停止轮播并释放图片
     */
    public void destoryBitmaps() {
        // The ImageViews stay in the list, so the pager keeps its pages until initUI replaces
        // them.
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
}
