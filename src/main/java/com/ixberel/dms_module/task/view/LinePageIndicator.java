package com.ixberel.dms_module.task.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The line under a row of equal-width tabs: it covers the current tab and follows the pager while
 * it scrolls between pages.
 */
public class LinePageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int tabCount = 1;
    private float position;

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFD9394A);
    }

    public void setTabCount(int count) {
        tabCount = Math.max(1, count);
        invalidate();
    }

    /** Places the line on page position, moved on by fraction of a tab towards the next page. */
    public void setOffset(int position, float fraction) {
        this.position = position + fraction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float tabWidth = (float) getWidth() / tabCount;
        float left = position * tabWidth;
        canvas.drawRect(left, 0, left + tabWidth, getHeight(), paint);
    }
}
