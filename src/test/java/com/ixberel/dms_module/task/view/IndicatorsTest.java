/*
 * Checks that two tab indicators stay in step with a ViewPager in both directions: picking a tab
 * turns the pager, and turning the pager moves the selection. Each test inflates a screen layout
 * into the shared activity and gives its pager the two-page adapter from pages. It then binds the
 * indicator and drains the main looper before asserting, so any work the binding posted has
 * already run.
 */
package com.ixberel.dms_module.task.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixberel.base_module.view.indicator.TabPageIndicator;
import com.ixberel.dms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndicatorsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity that has been
     * through setup.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds an adapter with one blank View per title; getPageTitle returns the titles, which is
     * where the text tab strip gets its labels.
     */
    private static PagerAdapter pages(final String... titles) {
        return new PagerAdapter() {
            @Override public int getCount() { return titles.length; }
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough to match a view to its key.
            @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
            @Override public CharSequence getPageTitle(int position) { return titles[position]; }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page has to be added to the container here and removed in destroyItem,
                // because the adapter owns adding and removing its page views.
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
    }

    /**
     * setContentView must come first, or findViewById has no layout to search and returns null.
     */
    private ViewPager pagerIn(int layout, int pagerId) {
        activity.setContentView(layout);
        ViewPager pager = activity.findViewById(pagerId);
        pager.setAdapter(pages("有效报告", "无效报告"));
        return pager;
    }

    @Test
    public void taskTabsFollowThePagerAndTurnIt() {
        ViewPager pager = pagerIn(R.layout.vehicle_task_list_activity, R.id.vehicle_pager);
        // The view ids go in as the line view first, then the tabs in page order; the clicks below
        // show the second tab maps to page 1.
        TabpageIndicator indicator = activity.findViewById(R.id.page_tab_layout);
        indicator.setViewIds(new int[]{R.id.tab_line, R.id.tab_task_one, R.id.tab_task_two});
        indicator.setViewPager(pager);
        shadowOf(Looper.getMainLooper()).idle();
        View one = activity.findViewById(R.id.tab_task_one);
        View two = activity.findViewById(R.id.tab_task_two);
        // Right after binding, the first page is current, so its tab starts selected.
        assertTrue(one.isSelected());

        two.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click on the second tab turns the pager to page 1, and the selection moves with it.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(two.isSelected());
        assertFalse(one.isSelected());

        // The assertions run without idling the looper, so the indicator must follow a page change
        // made on the pager at once.
        pager.setCurrentItem(0, false);
        assertTrue(one.isSelected());
        assertFalse(two.isSelected());
    }

    @Test
    public void tabStripShowsThePageTitlesAndTurnsThePager() {
        ViewPager pager = pagerIn(R.layout.activity_validation_list, R.id.view_pager);
        TabPageIndicator indicator = activity.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        shadowOf(Looper.getMainLooper()).idle();
        // The strip builds one TextView child per page, and child 1 carries the second page's
        // title.
        assertEquals(2, indicator.getChildCount());
        assertEquals("无效报告", ((TextView) indicator.getChildAt(1)).getText().toString());
        assertTrue(indicator.getChildAt(0).isSelected());

        // A click on a child of the strip turns the pager to that child's index.
        indicator.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(indicator.getChildAt(1).isSelected());
        assertFalse(indicator.getChildAt(0).isSelected());
    }
}
