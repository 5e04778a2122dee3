/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it holds text.
 * Every constructor calls init, which sizes the icon, adds a TextWatcher that calls setDrawable
 * after each edit, and sets the first state. onTouchEvent clears the text when a touch is released
 * over the icon's area; the resulting text change then hides the icon through the same watcher.
 */
package com.ixvorio.zhangshangzu.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ixvorio.zhangshangzu.R;

/**
 * 带删除按钮的输入框：有文字时右侧显示删除图标，点击图标清空文字
 */
public class EditTextWithDel extends EditText {
    private Drawable mDelDrawable;

    public EditTextWithDel(Context context) {
        super(context);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mDelDrawable = getResources().getDrawable(R.drawable.ic_edit_clear);
        // The icon is a square 1.2 times the text size, so 40px text gives a 48px icon.
        int size = (int) (getTextSize() * 1.2f);
        // Bounds must be set here because setCompoundDrawables uses each drawable's existing
        // bounds instead of its intrinsic size.
        mDelDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setDrawable();
            }
        });
        setDrawable();
    }

    // 有文字时显示删除图标
    private void setDrawable() {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot (index 2) is swapped; the left, top and bottom drawables stay as
        // they were.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? mDelDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on release, and only while the right slot currently shows the icon.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit area runs from the icon's left edge, measured in from the right padding, to
            // the view's full width.
            int left = getWidth() - getPaddingRight() - mDelDrawable.getBounds().width();
            if (event.getX() >= left && event.getX() <= getWidth()) {
                setText("");
            }
        }
        // The event is still passed to EditText, so focus and cursor handling work as usual.
        return super.onTouchEvent(event);
    }
}
