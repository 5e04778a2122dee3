/*
 * ImageView that fits its drawable inside the view, then lets the user pinch-zoom between 1x and
 * 3x of that fitted size and drag the zoomed image. All placement goes through one Matrix:
 * fitImage resets it to fit and centre, pinching and dragging post scales and translations onto
 * it, and fixTrans clamps the translation after each change. canScrollHorizontally lets a parent
 * ViewPager page only while the image is at fitted size or its edge is reached.
 */
package com.ixvorio.zhangshangzu.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动的ImageView。未放大时不拦截横向滑动，ViewPager可以翻页。
 */
public class TouchImageView extends ImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private Matrix matrix;
    private float[] m = new float[9];
    // 相对于适应屏幕大小的缩放倍数
    private float saveScale = 1f;
    /**
     * Size of the image on screen at saveScale 1; times saveScale it gives the current displayed
     * size.
     */
    private float origWidth, origHeight;
    private int viewWidth, viewHeight;
    private PointF last = new PointF();
    private boolean dragging = false;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        matrix = new Matrix();
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        fitImage();
    }

    // 图片按比例缩放到控件内并居中
    private void fitImage() {
        // ImageView's constructor may call setImageDrawable before init has created the matrix.
        if (matrix == null) {
            return;
        }
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth == 0 || viewHeight == 0) {
            // Without a view size or a positive intrinsic size there is nothing to fit;
            // onSizeChanged calls again once the size is known.
            return;
        }
        int bmWidth = drawable.getIntrinsicWidth();
        int bmHeight = drawable.getIntrinsicHeight();
        // A 2000x1000 image in a 1000x1600 view gives min(0.5, 1.6) = 0.5, so it shows as
        // 1000x500, shifted down (1600 - 500) / 2 = 550.
        float scale = Math.min((float) viewWidth / bmWidth, (float) viewHeight / bmHeight);
        origWidth = bmWidth * scale;
        origHeight = bmHeight * scale;
        saveScale = 1f;
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - origWidth) / 2f, (viewHeight - origHeight) / 2f);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        PointF curr = new PointF(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(curr);
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a zoomed image pans, and not during a pinch, so a two-finger gesture does
                // not also drag.
                if (dragging && !scaleDetector.isInProgress() && saveScale > MIN_SCALE) {
                    matrix.postTranslate(curr.x - last.x, curr.y - last.y);
                    fixTrans();
                    setImageMatrix(matrix);
                }
                last.set(curr);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                dragging = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return true;
    }

    /**
     * 放大后还能往该方向拖动时返回true，ViewPager就不会翻页
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (saveScale <= MIN_SCALE) {
            return false;
        }
        matrix.getValues(m);
        float transX = m[Matrix.MTRANS_X];
        float width = origWidth * saveScale;
        if (direction < 0) {
            // The 1 px margin keeps matrix rounding from claiming room at an edge already reached.
            return transX < -1f;
        } else {
            return transX + width > viewWidth + 1f;
        }
    }

    // 图片比控件小时居中，比控件大时不留空白
    private void fixTrans() {
        matrix.getValues(m);
        float transX = m[Matrix.MTRANS_X];
        float transY = m[Matrix.MTRANS_Y];
        float fixX = getFixTrans(transX, viewWidth, origWidth * saveScale);
        float fixY = getFixTrans(transY, viewHeight, origHeight * saveScale);
        if (fixX != 0 || fixY != 0) {
            matrix.postTranslate(fixX, fixY);
        }
    }

    private float getFixTrans(float trans, float viewSize, float contentSize) {
        // Smaller content is centred; larger content keeps covering the view, its translation
        // clamped to viewSize - contentSize through 0, so a 1000 view with 1500 content allows
        // -500 to 0.
        if (contentSize <= viewSize) {
            return (viewSize - contentSize) / 2f - trans;
        }
        float minTrans = viewSize - contentSize;
        if (trans < minTrans) {
            return minTrans - trans;
        }
        if (trans > 0) {
            return -trans;
        }
        return 0;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            float origScale = saveScale;
            saveScale *= scaleFactor;
            if (saveScale > MAX_SCALE) {
                saveScale = MAX_SCALE;
                // A clamped factor makes the matrix end exactly at the limit: at saveScale 2.5, a
                // factor of 1.5 gives 3.75, clamped to 3 with factor 3 / 2.5 = 1.2.
                scaleFactor = MAX_SCALE / origScale;
            } else if (saveScale < MIN_SCALE) {
                saveScale = MIN_SCALE;
                scaleFactor = MIN_SCALE / origScale;
            }
            // Scaling about the pinch focus keeps the point between the fingers in place; fixTrans
            // then closes any gap the scale opened.
            matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            fixTrans();
            setImageMatrix(matrix);
            return true;
        }
    }
}
