/*
 * A LinearLayout subclass that adds no behaviour: each constructor only passes its arguments on,
 * so the row's look comes wholly from layout XML.
 */
package com.ixvorio.zhangshangzu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 房东菜单中的一行（图标、文字、箭头由布局文件给出）
 */
public class SameLayout extends LinearLayout {

    public SameLayout(Context context) {
        super(context);
    }

    public SameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
