/*
 * ListView that paints a pinned section header over its top edge. The header is a TextView never
 * added as a child: the list measures and lays it out itself and draws it after the rows in
 * dispatchDraw, shifted up by mTitleOffset. Callers set the text with updateTitle and call
 * moveTitle while scrolling so the next section's first row pushes the header out.
 */
package com.ixvorio.zhangshangzu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 顶部固定显示当前分组标题的ListView。
 * updateTitle设置标题文字，moveTitle在下一个分组到达时把标题往上推。
 */
public class TitledListView extends ListView {
    private TextView mTitle;
    // 标题向上推出的距离（<=0）
    private int mTitleOffset = 0;

    public TitledListView(Context context) {
        super(context);
        init(context);
    }

    public TitledListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitledListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mTitle = new TextView(context);
        mTitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        mTitle.setPadding(padding, padding / 2, padding, padding / 2);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitle.setTextColor(0xff666666);
        mTitle.setBackgroundColor(0xffeeeeee);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured after the list so the header takes the list's measured width exactly, with its
        // height left to the content.
        measureTitle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mTitle.layout(0, 0, mTitle.getMeasuredWidth(), mTitle.getMeasuredHeight());
    }

    private void measureTitle() {
        mTitle.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Nothing is drawn while the text is empty or the list has no rows.
        if (mTitle.getText().length() > 0 && getChildCount() > 0) {
            canvas.save();
            canvas.translate(0, mTitleOffset);
            mTitle.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * 下一个分组的第一项到达顶部时，标题跟着第一项的底边往上移
     */
    public void moveTitle() {
        View first = getChildAt(0);
        if (first == null) {
            return;
        }
        // With a 40 px header and a first row ending at 25 px the offset is -15; once the row ends
        // at or below 40 px the offset stays 0.
        int offset = first.getBottom() - mTitle.getMeasuredHeight();
        mTitleOffset = offset < 0 ? offset : 0;
        invalidate();
    }

    /**
     * 设置当前分组标题并放回顶部
     */
    public void updateTitle(String title) {
        mTitle.setText(title);
        measureTitle();
        // Measuring and laying out here lets a text that changes the header's height show at once,
        // without waiting for the list's next layout pass.
        mTitle.layout(0, 0, mTitle.getMeasuredWidth(), mTitle.getMeasuredHeight());
        mTitleOffset = 0;
        invalidate();
    }
}
