/*
 * An ImageView that draws its drawable cropped to a circle, with an optional border ring. onDraw
 * keeps the drawable as a bitmap, regenerates it when the drawable changes or onSizeChanged clears
 * it, then fills the circle with a BitmapShader scaled in centerCrop fashion. setBorderColor and
 * setBorderWidth only store their value and call invalidate, so they take effect on the next
 * onDraw.
 */
package com.ixvorio.zhangshangzu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像），外圈可带边框
 */
public class CircleImageView extends ImageView {
    /**
     * Border defaults: white, and a width of 0, which means no border is drawn.
     */
    private int mBorderColor = Color.WHITE;
    private int mBorderWidth = 0;

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();

    // 当前图片转成的位图，图片或大小变化时重新生成
    private Drawable mDrawable;
    private Bitmap mBitmap;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        // The cached bitmap is reused while the same drawable instance stays set and the size has
        // not changed.
        if (drawable != mDrawable || mBitmap == null) {
            mDrawable = drawable;
            mBitmap = getBitmap(drawable, width, height);
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // The circle fits the smaller side of the padded area, so a 100x60 content area gets a
        // radius of 30.
        float radius = Math.min(width, height) / 2f;

        // 按centerCrop把位图铺满圆形区域
        BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // centerCrop scale: with a 100px circle and a 200x100 bitmap, scale is max(0.5, 1.0) =
        // 1.0. The translation of cx-100, cy-50 centers the bitmap, so the circle shows its middle
        // 100x100.
        float scale = Math.max(2 * radius / mBitmap.getWidth(), 2 * radius / mBitmap.getHeight());
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(cx - mBitmap.getWidth() * scale / 2f, cy - mBitmap.getHeight() * scale / 2f);
        shader.setLocalMatrix(mShaderMatrix);
        mBitmapPaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, mBitmapPaint);

        if (mBorderWidth > 0) {
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            // A stroke is centered on its path, so drawing at radius minus half the width keeps
            // the ring inside the image circle. With radius 50 and width 4, the ring spans 46 to
            // 50.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Dropping the bitmap makes the next onDraw rebuild it, because drawables without
        // intrinsic size are rendered at the view size.
        mBitmap = null;
    }

    private Bitmap getBitmap(Drawable drawable, int width, int height) {
        // A BitmapDrawable's own bitmap is used directly; any other drawable is rendered into a
        // new ARGB_8888 bitmap.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables that report no intrinsic size (a value of 0 or less) fall back to the content
        // area's size.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
