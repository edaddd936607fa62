/*
 * When a pager is attached, builds one TextView tab per adapter page and registers as that pager's
 * listener. Scroll callbacks set a fractional linePosition, which onDraw turns into the
 * underline's left edge. Page selection flags the matching tab selected, so its colour state
 * switches. Call setViewPager after the pager has its adapter. A tab click only asks the pager to
 * change page; the strip then updates through the same callbacks.
 */
package com.ixberel.base_module.view.indicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of equal-width tabs, one per page of a ViewPager, titled by the adapter's page titles.
 * The selected page's tab is selected and underlined, the underline follows the pager while it
 * scrolls, and a tap on a tab turns to its page.
 */
public class TabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private final Paint linePaint = new Paint();
    private final int lineHeight;
    private ViewPager viewPager;
    /**
     * Page index plus scroll offset, measured in tab widths: 1.25 puts the line a quarter tab past
     * the second tab's left edge.
     */
    private float linePosition;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A LinearLayout skips onDraw by default; without this call the underline is never drawn.
        setWillNotDraw(false);
        linePaint.setColor(0xFFD9394A);
        // Two dp rounded to pixels: at density 3 the line is 6 px tall.
        lineHeight = Math.round(2 * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Removes the tabs of an earlier call, so a second call does not append a duplicate set.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter leaves the strip empty.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(adapter.getPageTitle(i));
            // Selected tabs use the accent red and every other tab dark grey. The empty state set
            // matches any tab not caught by the selected entry.
            tab.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{0xFFD9394A, 0xFF333333}));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
            // Width 0 with weight 1 shares the strip's width equally among all tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(this);
        // Marks the current tab and places the line before any scroll event arrives.
        onPageSelected(pager.getCurrentItem());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getChildCount() > 0) {
            // Example: a strip 900 px wide with 3 tabs makes each tab 300 px; linePosition 1.5
            // draws the line from 450 to 750 along the bottom edge.
            float tabWidth = (float) getWidth() / getChildCount();
            float left = linePosition * tabWidth;
            canvas.drawRect(left, getHeight() - lineHeight, left + tabWidth, getHeight(), linePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called on every scroll frame, so the line slides between tabs instead of jumping.
        linePosition = position + positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        linePosition = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
