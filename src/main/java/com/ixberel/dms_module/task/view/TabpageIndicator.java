package com.ixberel.dms_module.task.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Tabs for a ViewPager made of views that the layout already holds: the ids name a
 * LinePageIndicator first, then one view per page. The selected page's tab is selected, the line
 * follows the pager, and a tap on a tab turns to its page.
 */
public class TabpageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private LinePageIndicator line;
    private View[] tabs = new View[0];
    private ViewPager viewPager;

    public TabpageIndicator(Context context) {
        super(context);
    }

    public TabpageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** ids[0] is the line, the rest are the tabs in page order. */
    public void setViewIds(int[] ids) {
        line = (LinePageIndicator) findViewById(ids[0]);
        tabs = new View[ids.length - 1];
        for (int i = 0; i < tabs.length; i++) {
            final int page = i;
            tabs[i] = findViewById(ids[i + 1]);
            tabs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(page);
                    }
                }
            });
        }
        line.setTabCount(tabs.length);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        onPageSelected(pager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (line != null) {
            line.setOffset(position, positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
        if (line != null) {
            line.setOffset(position, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
