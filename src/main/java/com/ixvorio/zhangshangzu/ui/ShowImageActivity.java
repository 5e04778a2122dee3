/*
 * Image viewer that pages through pictures in a ViewPager and shows "current/total" in the title.
 * The intent's "type" extra picks the source: 1 uses the static MyBitmap.bitmapList, 2 loads every
 * path from MediaHelper.getImagesCursor as a file URI, and 3 uses the string list in the "list"
 * extra. Any other value leaves the pager without an adapter. setListener must run before the
 * initView methods because it finds the pager and title they use. Each initView sets size, builds
 * one TouchImageView per page up front and opens at the "pos" extra.
 */
package com.ixvorio.zhangshangzu.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.util.GlideUtil;
import com.ixvorio.zhangshangzu.util.MediaHelper;
import com.ixvorio.zhangshangzu.util.MyBitmap;
import com.ixvorio.zhangshangzu.widget.TouchImageView;

import java.util.ArrayList;

public class ShowImageActivity extends Activity {
    private ViewPager viewpager;
    /**
     * Total page count for the title. The initView methods write it and the page listener reads
     * it, so the title shows the count for whichever source was chosen.
     */
    private int size;
    private int type;
    /**
     * Zero-based index of the page to open. The title adds one, so pos 0 shows "1/size".
     */
    private int postion;//确定图片是第几张
    private TextView title;
    private Intent intent;
    private MyBitmap myBitmap;
    private ArrayList<String> pathList;
    private ImageView mImageBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_show_image);
        intent = getIntent();
        // Defaults to 1, so an intent without "type" takes the bitmap-list path.
        type = intent.getIntExtra("type", 1);
        setListener();
        if (type == 1) {
            myBitmap = (MyBitmap) intent.getSerializableExtra("myBitmap");
            postion = intent.getIntExtra("pos", 0);
            initView1();
        } else if (type == 2) {
            postion = intent.getIntExtra("pos", 0);
            initView2();
        } else if (type == 3) {
            postion = intent.getIntExtra("pos", 0);
            pathList = intent.getStringArrayListExtra("list");
            initView3();
        }
    }

    private void setListener() {
        mImageBack = (ImageView) findViewById(R.id.image_back);
        mImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        title = (TextView) findViewById(R.id.tv_title);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page indices are zero-based, so selecting index 2 of 5 shows "3/5".
                title.setText((i + 1) + "/" + size);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initView1() {
        final ArrayList<TouchImageView> list = new ArrayList<>();
        // When MyBitmap.bitmap is in the list, it is left out of the count: 4 bitmaps with that
        // one included give size 3. The loop takes the first size entries, so the entry left out
        // is the last one in the list.
        size = MyBitmap.bitmapList.size();
        if (MyBitmap.bitmapList.contains(MyBitmap.bitmap))//判断bitmapList中是否包含MyBitmap.bitmap
            size--;
        title.setText((postion + 1) + "/" + size);
        // Bitmaps are set on the views once, here, so paging does no further loading.
        for (int i = 0; i < size; i++) {
            final Bitmap bitmap = MyBitmap.bitmapList.get(i);
            TouchImageView touchView = new TouchImageView(this);
            touchView.setImageBitmap(bitmap);
            list.add(touchView);
        }
        viewpager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return list.size();
            }

            public boolean isViewFromObject(View arg0, Object arg1) {
                // Each page object is the view itself, so comparing identity is all the pager
                // needs.
                return arg0 == arg1;
            }

            // The view is removed from the pager but kept in list, so instantiateItem can add the
            // same view again when the user pages back.
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView(list.get(position));
            }

            public Object instantiateItem(ViewGroup container, int position) {
                ((ViewPager) container).addView(list.get(position));
                return list.get(position);
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }
        });
        // This must follow setAdapter so the pager has pages to select.
        viewpager.setCurrentItem(postion);
    }

    private void initView2() {
        final ArrayList<TouchImageView> list = new ArrayList<>();
        // The paths are read once when the adapter is built, and the page count and title come
        // from this snapshot.
        final ArrayList<String> pathList = MediaHelper.getImagesCursor(this);
        size = pathList.size();
        title.setText((postion + 1) + "/" + size);
        for (int i = 0; i < size; i++) {
            TouchImageView touchView = new TouchImageView(this);
            list.add(touchView);
        }
        viewpager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return list.size();
            }

            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView(list.get(position));
            }

            public Object instantiateItem(ViewGroup container, int position) {
                // Loading waits until instantiateItem, so only pages the pager actually creates
                // fetch their image, and a page that is created again loads again.
                TouchImageView touchImageView = list.get(position);
                String uri = "file://" + pathList.get(position);
                 GlideUtil.getPhoto(ShowImageActivity.this,uri, touchImageView);
                ((ViewPager) container).addView(touchImageView);
                return touchImageView;
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }
        });
        viewpager.setCurrentItem(postion);
    }

    private void initView3() {
        final ArrayList<TouchImageView> list = new ArrayList<>();
        // Unlike type 2, the list comes from the intent, so onCreate must read pathList before
        // calling this method, which it does.
        size = pathList.size();
        title.setText((postion + 1) + "/" + size);
        for (int i = 0; i < size; i++) {
            TouchImageView touchView = new TouchImageView(this);
            list.add(touchView);
        }
        viewpager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return list.size();
            }

            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView(list.get(position));
            }

            public Object instantiateItem(ViewGroup container, int position) {
                TouchImageView touchImageView = list.get(position);
                String uri = pathList.get(position);
                 GlideUtil.getImage(ShowImageActivity.this,uri, touchImageView);
                ((ViewPager) container).addView(touchImageView);
                return touchImageView;
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }
        });
        viewpager.setCurrentItem(postion);
    }
}
