/*
 * Handles pulls with a small state machine. IDLE becomes PULL_DOWN or PULL_UP once a move passes
 * the touch slop in a direction the content can no longer scroll. release turns a long enough pull
 * into REFRESHING or LOADING and calls the listener, and the finish methods bring the state back
 * to IDLE. The bars are laid out just outside the bounds and are shown by scrolling the whole
 * container, not by moving the content.
 */
package com.ixberel.base_module.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixberel.base_module.util.DensityUtil;

/**
 * A container around one list. Pulling the list down past its top shows a header and asks the
 * header listener for a refresh; pulling it up past its end shows a footer and asks the footer
 * listener for more. The view then stays open on the header or footer until
 * onHeaderRefreshFinish / onFooterLoadFinish, and takes no new pull meanwhile.
 */
public class PullToRefreshView extends ViewGroup {

    /**
     * startPull only leaves IDLE, so any other state blocks a new pull.
     */
    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;
    /** The content moves half the finger's distance. */
    private static final float RESISTANCE = 2f;

    private final TextView headerView;
    private final TextView footerView;
    /**
     * 50 dp in pixels: both the bars' height and the distance a pull must reach before release
     * starts a job.
     */
    private final int barHeight;
    private final int touchSlop;
    private int state = IDLE;
    /**
     * lastY is where the finger went down. startY is where the pull began after the slop, so the
     * shown distance starts at zero instead of jumping by the slop.
     */
    private float lastY, startY;
    private boolean pullRefreshEnable = true;
    private boolean loadMoreEnable = true;
    private OnHeaderRefreshListener headerRefreshListener;
    private OnFooterLoadListener footerLoadListener;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        barHeight = DensityUtil.dpToPx(context, 50);
        headerView = createBar(context);
        footerView = createBar(context);
        addView(headerView);
        addView(footerView);
        // Sets the idle state and texts before the first layout.
        resetBars();
    }

    private TextView createBar(Context context) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        return bar;
    }

    /** The list: the one child that is neither the header nor the footer. */
    private View getContent() {
        // The bars are added in the constructor, so an inflated list comes after them; the first
        // child that is not a bar is the content.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Bars get the fixed bar height and the content gets the full height, all at the full
            // width.
            int childHeight = child == headerView || child == footerView ? barHeight : height;
            child.measure(exactWidth, MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        // The header sits in the band just above the top edge and the footer just below the bottom
        // edge, so each shows only when scrollY moves past zero.
        headerView.layout(0, -barHeight, width, 0);
        footerView.layout(0, height, width, height + barHeight);
        View content = getContent();
        if (content != null) {
            content.layout(0, 0, width, height);
        }
    }

    private boolean canPullDown() {
        View content = getContent();
        // canScrollVertically(-1) being false means the list is already at its top.
        return pullRefreshEnable && headerRefreshListener != null && content != null
                && !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View content = getContent();
        return loadMoreEnable && footerLoadListener != null && content != null
                && !content.canScrollVertically(1);
    }

    /** Starts a pull when the finger has moved past the slop in a direction the list allows. */
    private boolean startPull(float y) {
        float dy = y - lastY;
        // A move inside the slop starts nothing, and neither does any move while a pull or job is
        // under way.
        if (state != IDLE || Math.abs(dy) <= touchSlop) {
            return false;
        }
        if (dy > 0 && canPullDown()) {
            state = PULL_DOWN;
        } else if (dy < 0 && canPullUp()) {
            state = PULL_UP;
        } else {
            return false;
        }
        // Later moves measure the pull distance from here.
        startY = y;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down event is recorded but not taken, so taps and normal scrolling still reach the
        // list.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            return false;
        }
        // Returning true on a move that starts a pull takes the gesture from the child; the child
        // gets a cancel and later events come to onTouchEvent.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startPull(ev.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child takes the down. Returning true keeps the rest of the
                // gesture here.
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Lets a gesture that began here, without interception, still start a pull.
                startPull(ev.getY());
                // Example: with a 150 px bar (50 dp at density 3), the finger must travel 300 px
                // past startY before the release text shows.
                int distance = (int) ((ev.getY() - startY) / RESISTANCE);
                if (state == PULL_DOWN) {
                    // A negative scrollY reveals the header. A drag back above startY is clamped
                    // to 0, so the footer never shows during a down pull.
                    scrollTo(0, -Math.max(0, distance));
                    headerView.setText(-getScrollY() >= barHeight ? "松开刷新" : "下拉刷新");
                } else if (state == PULL_UP) {
                    // distance is negative going up; negating the clamped value gives a positive
                    // scrollY that reveals the footer, and a drag back down stops at 0.
                    scrollTo(0, -Math.min(0, distance));
                    footerView.setText(getScrollY() >= barHeight ? "松开加载更多" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                // Other actions, such as extra pointers, are consumed without effect.
                return true;
        }
    }

    /** A pull released past the bar's height starts the job; a shorter one springs back. */
    private void release() {
        // Both listeners are non-null here, because canPullDown and canPullUp require them before
        // a pull can start.
        if (state == PULL_DOWN && -getScrollY() >= barHeight) {
            state = REFRESHING;
            // Holds the header fully open while the listener works.
            scrollTo(0, -barHeight);
            headerView.setText("正在刷新…");
            // Called on the UI thread during the touch event; the view stays REFRESHING until
            // onHeaderRefreshFinish.
            headerRefreshListener.onHeaderRefresh(this);
        } else if (state == PULL_UP && getScrollY() >= barHeight) {
            state = LOADING;
            scrollTo(0, barHeight);
            footerView.setText("正在加载…");
            footerLoadListener.onFooterLoad(this);
        } else if (state == PULL_DOWN || state == PULL_UP) {
            // A pull released short of the bar height goes back to idle. A lift during REFRESHING
            // or LOADING changes nothing.
            resetBars();
        }
    }

    private void resetBars() {
        state = IDLE;
        scrollTo(0, 0);
        headerView.setText("下拉刷新");
        footerView.setText("上拉加载更多");
    }

    public void onHeaderRefreshFinish() {
        // Ignored unless refreshing, so a stray call cannot end a load or a drag under way.
        if (state == REFRESHING) {
            resetBars();
        }
    }

    public void onFooterLoadFinish() {
        if (state == LOADING) {
            resetBars();
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    /** Hides the footer's own text; the pull up still loads. */
    public void setFooterViewHide(boolean hide) {
        // INVISIBLE keeps the footer's size and place, so the pull distance and the release
        // threshold stay the same.
        footerView.setVisibility(hide ? INVISIBLE : VISIBLE);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerRefreshListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        footerLoadListener = listener;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(PullToRefreshView view);
    }
}
