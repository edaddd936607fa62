/*
 * Keeps progress clamped to 0..max and redraws after each change. onDraw splits the width left
 * over after the label into a reached bar, the percentage text right at its end, and an unreached
 * bar filling the rest. The view's height comes from the text size.
 */
package com.ixberel.base_module.widget.numprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress bar with the percentage written at its head.
 */
public class NumberProgressBar extends View {

    /**
     * Stays positive because setMax ignores zero and negative values, which keeps onDraw from
     * dividing by zero.
     */
    private int max = 100;
    private int progress;
    private NumProgressListener listener;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        reachedPaint.setColor(Color.parseColor("#D9394A"));
        unreachedPaint.setColor(Color.parseColor("#CCCCCC"));
        textPaint.setColor(Color.parseColor("#D9394A"));
        textPaint.setTextSize(12 * density);
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // With max 100, -5 stores 0 and 130 stores 100. A later setMax below the current progress
        // does not clamp it again.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public void setOnProgressBarListener(NumProgressListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One and a half text sizes plus padding. At density 2 the text is 24 px, so the wanted
        // height is 36 px plus padding, which resolveSize limits by the parent's spec.
        int height = (int) (textPaint.getTextSize() * 1.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer percentage, truncated: progress 33 of max 200 gives 3300 / 200 = 16, shown as
        // 16%.
        String text = progress * 100 / max + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        // The label's width is taken off the track so the text still fits right of the reached bar
        // at 100%.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth;
        float reached = width * progress / max;
        float centerY = getHeight() / 2f;
        // Half of the bar's thickness, so the bar is a quarter of the text size tall.
        float barHalf = textPaint.getTextSize() / 8f;
        canvas.drawRect(left, centerY - barHalf, left + reached, centerY + barHalf, reachedPaint);
        // Moving the baseline by half of ascent plus descent centres the text vertically on the
        // bar.
        canvas.drawText(text, left + reached, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        // The unreached bar starts after the label and ends at the right padding.
        canvas.drawRect(left + reached + textWidth, centerY - barHalf, left + width + textWidth, centerY + barHalf, unreachedPaint);
    }
}
