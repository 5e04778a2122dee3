/*
 * Listing-detail carousel that shows the given paths through SlideShowBase and makes each image
 * open ShowImageActivity with type 3, the whole path list and the tapped index, so the viewer can
 * start on that image.
 */
package com.ixvorio.zhangshangzu.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.ixvorio.zhangshangzu.ui.ShowImageActivity;

import java.util.ArrayList;

/**
 * 房源详情的图片轮播：底部圆点指示当前页，点击图片进入大图浏览（ShowImageActivity type 3）
 */
public class SlideShowViewSd extends SlideShowBase {

    public SlideShowViewSd(Context context) {
        this(context, null);
    }

    public SlideShowViewSd(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideShowViewSd(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置图片（服务器上的相对路径）
     */
    public void initUI(final ArrayList<String> urls) {
        showImages(urls);
        for (int i = 0; i < imageViewsList.size(); i++) {
            // Copying i into a final local gives each listener its own index for the pos extra.
            final int pos = i;
            imageViewsList.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShowImageActivity.class);
                    intent.putExtra("type", 3);
                    intent.putStringArrayListExtra("list", urls);
                    intent.putExtra("pos", pos);
                    context.startActivity(intent);
                }
            });
        }
    }
}
