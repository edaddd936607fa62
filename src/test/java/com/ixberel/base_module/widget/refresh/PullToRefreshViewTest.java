/*
 * Drives a PullToRefreshView from the fragment_validation_list layout with synthetic finger drags,
 * with the list showing only three rows unless a test loads more. Each test counts calls to the
 * header-refresh and footer-load listeners and reads the view's scrollY: below 0 means the header
 * is held open, above 0 the footer, and 0 closed. pull() is the only input path. Each finish call
 * should close only its own side.
 */
package com.ixberel.base_module.widget.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixberel.dms.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshViewTest {

    private PullToRefreshView refreshView;
    private ListView listView;
    /**
     * These are one-element arrays so that the anonymous listeners in setUp can increment a count
     * held by a final field.
     */
    private final int[] refreshes = {0};
    private final int[] loads = {0};

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The layout must hold both refresh_view and list_view, because the tests find the two
        // views by those ids.
        activity.setContentView(R.layout.fragment_validation_list);
        refreshView = activity.findViewById(R.id.refresh_view);
        listView = activity.findViewById(R.id.list_view);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                refreshes[0]++;
            }
        });
        refreshView.setOnFooterLoadListener(new PullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(PullToRefreshView view) {
                loads[0]++;
            }
        });
        // Three rows leave the list at its end, so a pull-up reaches the footer;
        // pullUpInsideALongListScrollsTheListInstead swaps in 100 rows to get the opposite case.
        showRows(3);
    }

    private void showRows(int count) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rows.add("row " + i);
        }
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_1, rows));
        // Idling the main looper lets the new adapter lay out its rows before any touch arrives.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger put down mid-screen and moved by dy in steps, then lifted. */
    private void pull(float dy) {
        long time = SystemClock.uptimeMillis();
        float y = refreshView.getHeight() / 2f;
        refreshView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
        // There are ten equal moves, each dy/10. With dy = far() at density 1 (200 px), the finger
        // moves 20, 40, … 200 px below the down point before lifting at the last spot.
        for (int step = 1; step <= 10; step++) {
            refreshView.dispatchTouchEvent(MotionEvent.obtain(time, time + step, MotionEvent.ACTION_MOVE, 10, y + dy * step / 10, 0));
        }
        refreshView.dispatchTouchEvent(MotionEvent.obtain(time, time + 11, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }

    private float far() {
        // The distance is 200 dp converted to pixels, so the pull covers the same physical
        // distance at any screen density.
        return 200 * refreshView.getResources().getDisplayMetrics().density;
    }

    @Test
    public void pullDownRefreshesOnceAndStaysOpenUntilFinished() {
        pull(far());
        assertEquals(1, refreshes[0]);
        assertTrue(refreshView.getScrollY() < 0);
        // The second pull comes while the first refresh is still open, and the count must stay at
        // 1.
        pull(far());
        assertEquals(1, refreshes[0]);
        // Finishing the footer must leave the open header alone.
        refreshView.onFooterLoadFinish();
        assertTrue(refreshView.getScrollY() < 0);
        // Only the header's own finish closes it, bringing scrollY back to exactly 0.
        refreshView.onHeaderRefreshFinish();
        assertEquals(0, refreshView.getScrollY());
        pull(far());
        assertEquals(2, refreshes[0]);
        assertEquals(0, loads[0]);
    }

    @Test
    public void shortPullSpringsBackWithoutAsking() {
        // This pulls a tenth of far() (20 px at density 1) each way. It is too short to trigger
        // anything, and the view must return to 0 without calling either listener.
        pull(far() / 10);
        pull(-far() / 10);
        assertEquals(0, refreshes[0]);
        assertEquals(0, loads[0]);
        assertEquals(0, refreshView.getScrollY());
    }

    @Test
    public void pullUpAtTheEndLoadsMoreUntilFinished() {
        // The footer pull is tested after setFooterViewHide(true). With the three-row list at its
        // end, a full pull-up should open the footer and call the load listener once.
        refreshView.setFooterViewHide(true);
        pull(-far());
        assertEquals(1, loads[0]);
        assertTrue(refreshView.getScrollY() > 0);
        refreshView.onFooterLoadFinish();
        assertEquals(0, refreshView.getScrollY());
        assertEquals(0, refreshes[0]);
    }

    @Test
    public void pullUpInsideALongListScrollsTheListInstead() {
        // With 100 rows the list is not at its end, so the upward drag should go to the list and
        // leave the footer closed.
        showRows(100);
        pull(-far());
        assertEquals(0, loads[0]);
        assertEquals(0, refreshView.getScrollY());
    }

    @Test
    public void switchedOffDirectionsTakeNoPull() {
        refreshView.setPullRefreshEnable(false);
        refreshView.setLoadMoreEnable(false);
        pull(far());
        pull(-far());
        assertEquals(0, refreshes[0]);
        assertEquals(0, loads[0]);
        assertEquals(0, refreshView.getScrollY());
    }
}
