/*
 * Drives PinnedView, an expandable list with a pinned header, through three expanded groups of 100
 * px rows. It checks which group the header shows and how far it is pushed up at a group boundary,
 * and how a tap on the header is handled. Groups answers the pinned type for each row and keeps a
 * pinned state per group in a map. setUp sets the header before the adapter, expands every group
 * without animation and idles the looper, so the flat positions in the GROUPS comment hold when
 * each test starts scrolling.
 */
package com.ixberel.dms_module.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixberel.dms.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PinnedViewTest {

    /**
     * Every row and the header are this tall, so a scroll offset in a test reads directly as
     * pixels of a row.
     */
    private static final int ROW = 100;
    /** Flat rows A, a0, a1, B, b0, b1, b2, C, c0..c5. */
    private static final String[] GROUPS = {"A", "B", "C"};
    /**
     * With every group expanded there are 3 + 2 + 3 + 6 = 14 flat rows, so B's row is flat
     * position 3 and C's is 7.
     */
    private static final int[] CHILDREN = {2, 3, 6};

    private PinnedView pinnedView;
    private TextView header;

    /** Answers the pinned type the way the vehicle list does: the last child pushes the header. */
    private class Groups extends BaseExpandableListAdapter implements PinnedView.PinnedHeaderAdapter {
        /**
         * A group that has never been set reads as state 0 in getPinnedState.
         */
        final HashMap<Integer, Integer> states = new HashMap<>();

        /**
         * Each row is a TextView with a fixed height, so setSelectionFromTop offsets map to exact
         * pixel positions.
         */
        private TextView row(String text) {
            TextView view = new TextView(pinnedView.getContext());
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW));
            view.setText(text);
            return view;
        }

        @Override public int getGroupCount() { return GROUPS.length; }
        @Override public int getChildrenCount(int g) { return CHILDREN[g]; }
        @Override public Object getGroup(int g) { return GROUPS[g]; }
        @Override public Object getChild(int g, int c) { return GROUPS[g] + c; }
        @Override public long getGroupId(int g) { return g; }
        @Override public long getChildId(int g, int c) { return c; }
        @Override public boolean hasStableIds() { return true; }
        @Override public boolean isChildSelectable(int g, int c) { return true; }
        @Override public View getGroupView(int g, boolean expanded, View convertView, ViewGroup parent) { return row(GROUPS[g]); }
        @Override public View getChildView(int g, int c, boolean last, View convertView, ViewGroup parent) { return row(GROUPS[g] + c); }

        @Override
        public int getPinnedType(int groupPosition, int childPosition) {
            // Worked case: for group 0 with child 1, CHILDREN[0] - 1 is 1, so the type is 2. A
            // child position of -1 stands for the group row, which gets 0 only when collapsed;
            // every other row, an expanded group row included, gets 1.
            if (childPosition == getChildrenCount(groupPosition) - 1) {
                return 2;
            } else if (childPosition == -1 && !pinnedView.isGroupExpanded(groupPosition)) {
                return 0;
            }
            return 1;
        }

        /**
         * Only the group sets the header text; the child position and alpha are not used here.
         */
        @Override
        public void configurePinnedHeader(View view, int groupPosition, int childPosition, int alpha) {
            ((TextView) view).setText(GROUPS[groupPosition]);
        }

        /**
         * The containsKey check avoids unboxing a null for groups that were never stored.
         */
        @Override public void setPinnedState(int groupPosition, int state) { states.put(groupPosition, state); }
        @Override public int getPinnedState(int groupPosition) { return states.containsKey(groupPosition) ? states.get(groupPosition) : 0; }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pinnedView = new PinnedView(activity, null);
        activity.setContentView(pinnedView);
        header = new TextView(activity);
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW));
        pinnedView.setHeaderView(header);
        pinnedView.setAdapter(new Groups());
        for (int i = 0; i < GROUPS.length; i++) {
            // Expanding without animation makes the flat positions valid at once.
            pinnedView.expandGroup(i, false);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A negative top leaves the row partly scrolled off by that many pixels; the looper idle lets
     * the list lay out and move the header.
     */
    private void scrollTo(int flatPosition, int top) {
        pinnedView.setSelectionFromTop(flatPosition, top);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theNextGroupPushesTheHeaderOutAtAGroupBoundary() {
        scrollTo(1, -30);
        // Row a0 is on top 30 px up, and A has a row below it, so A's header stays fully pinned at
        // 0.
        assertEquals("A", header.getText().toString());
        assertEquals(0, header.getTop());

        // a1, the last row of A, is on top with 60px left: the header rides up with it.
        scrollTo(2, -40);
        assertEquals("A", header.getText().toString());
        // Worked case: a1 is 40 px up, so its bottom is at 60; the header shifts up by the same
        // 40, giving top -40 and bottom 100 - 40 = 60.
        assertEquals(-40, header.getTop());
        assertEquals(ROW - 40, header.getBottom());

        // B's own row is on top: B's header is pinned in full.
        scrollTo(3, -10);
        assertEquals("B", header.getText().toString());
        assertEquals(0, header.getTop());
    }

    @Test
    public void headerTapGoesToTheGroupClickListenerFirst() {
        // A one-element array lets the anonymous listener hand the group position back to the
        // test.
        final int[] clicked = {-1};
        pinnedView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                clicked[0] = groupPosition;
                // Returning true tells ExpandableListView the click is handled, so it does not
                // toggle the group.
                return true;
            }
        });
        // b0 on top puts B's header, group 1, in the pinned slot, so the tap targets group 1.
        scrollTo(4, -10);
        tapHeader();
        assertEquals(1, clicked[0]);
        assertTrue(pinnedView.isGroupExpanded(1));

        // With no listener, the header tap falls through to the default toggle, which collapses
        // group 1 alone; group 0 stays expanded.
        pinnedView.setOnGroupClickListener(null);
        tapHeader();
        assertFalse(pinnedView.isGroupExpanded(1));
        assertTrue(pinnedView.isGroupExpanded(0));
    }

    private void tapHeader() {
        long time = SystemClock.uptimeMillis();
        // y of ROW / 2, which is 50 px, lies inside the 100 px header pinned at the top.
        pinnedView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, ROW / 2f, 0));
        pinnedView.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 10, ROW / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
