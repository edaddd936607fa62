package com.ixberel.dms_module.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list that keeps the header of the group on top pinned over the list. At the end
 * of a group the next group's row pushes the header up and out, fading it as it goes. A tap on
 * the pinned header acts on its group like a tap on the group row: the group click listener may
 * take it, otherwise the group collapses or expands.
 */
public class PinnedView extends ExpandableListView implements AbsListView.OnScrollListener,
        ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupCollapseListener {

    private View headerView;
    private boolean headerVisible;
    private boolean headerTouched;
    private PinnedHeaderAdapter pinnedAdapter;
    private OnGroupClickListener groupClickListener;

    public PinnedView(Context context) {
        this(context, null);
    }

    public PinnedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
        setOnGroupExpandListener(this);
        setOnGroupCollapseListener(this);
    }

    public void setHeaderView(View view) {
        headerView = view;
        if (view != null && view.getLayoutParams() == null) {
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        pinnedAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener) {
        super.setOnGroupClickListener(onGroupClickListener);
        groupClickListener = onGroupClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        configureHeaderView(getFirstVisiblePosition());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    /** Fills and places the header for the list position now on top. */
    private void configureHeaderView(int firstVisiblePosition) {
        headerVisible = false;
        if (headerView == null || pinnedAdapter == null || getChildCount() == 0) {
            return;
        }
        long packed = getExpandableListPosition(firstVisiblePosition);
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionChild(packed);
        if (group < 0) {
            return;
        }
        int type = pinnedAdapter.getPinnedType(group, child);
        if (type == PinnedHeaderAdapter.PINNED_HEADER_GONE) {
            return;
        }
        int height = headerView.getMeasuredHeight();
        int y = 0;
        int alpha = 255;
        if (type == PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP) {
            int bottom = getChildAt(0).getBottom();
            if (bottom < height) {
                y = bottom - height;
                alpha = 255 * bottom / height;
            }
        }
        pinnedAdapter.configurePinnedHeader(headerView, group, child, alpha);
        headerView.layout(0, y, headerView.getMeasuredWidth(), y + height);
        headerVisible = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            headerTouched = headerVisible && ev.getY() < headerView.getBottom();
        }
        if (!headerTouched) {
            return super.dispatchTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            headerTouched = false;
            if (action == MotionEvent.ACTION_UP && ev.getY() < headerView.getBottom()) {
                onHeaderClick();
            }
        }
        return true;
    }

    private void onHeaderClick() {
        int group = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
        if (group < 0 || (groupClickListener != null && groupClickListener.onGroupClick(this,
                headerView, group, getExpandableListAdapter().getGroupId(group)))) {
            return;
        }
        if (pinnedAdapter.getPinnedState(group) == 0) {
            collapseGroup(group);
        } else {
            expandGroup(group);
        }
        setSelectedGroup(group);
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        if (pinnedAdapter != null) {
            pinnedAdapter.setPinnedState(groupPosition, 0);
        }
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        if (pinnedAdapter != null) {
            pinnedAdapter.setPinnedState(groupPosition, 1);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeaderView(firstVisibleItem);
    }

    /**
     * The list's adapter answers what the pinned header shows. A child position of -1 stands for
     * the group row itself.
     */
    public interface PinnedHeaderAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        /** One of the PINNED_HEADER_ values for the position on top. */
        int getPinnedType(int groupPosition, int childPosition);

        /** Fills the header for the group; alpha runs from 255 down to 0 as it is pushed out. */
        void configurePinnedHeader(View header, int groupPosition, int childPosition, int alpha);

        /** Keeps the group's state: 0 expanded, 1 collapsed. */
        void setPinnedState(int groupPosition, int state);

        int getPinnedState(int groupPosition);
    }
}
