/*
 * Builds a letter-grouped list from an IndexableListHelper. setAdapter creates an IndexAdapter and
 * registers an observer, and each load sorts the items into a TreeMap keyed by index title. It
 * then flattens the groups (header first, then items in source order) into the adapter and hands
 * the keys to the side bar. Touching the side bar shows the letter in the overlay and scrolls so
 * that letter's header is at the top. indexOf reads the compare mode on every load, so a change
 * applies only from the next load.
 */
package com.ixberel.dms_module.widget.indexalbelayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixberel.dms_module.widget.indexalbelayout.adapter.IndexAdapter;
import com.ixberel.dms_module.widget.indexalbelayout.adapter.IndexableListHelper;
import com.ixberel.dms_module.widget.indexalbelayout.data.DataObserver;
import com.ixberel.dms_module.widget.indexalbelayout.data.IndexEntry;
import com.ixberel.dms_module.widget.indexalbelayout.data.IndexableItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * The A-Z list: the helper's items grouped under a header for each index letter (letters in order,
 * "#" last for titles that do not start with a letter), a side bar of the letters that jumps to a
 * group, and an overlay that shows the letter being touched.
 */
public class IndexableLayout extends FrameLayout {

    /**
     * Sorts index titles in natural String order, except that "#" goes after everything else; e.g.
     * "B", "#", "A" sort to "A", "B", "#". Equal strings return 0 first, so two "#" keys count as
     * the same TreeMap key.
     */
    private static final Comparator<String> INDEX_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            if (a.equals(b)) {
                return 0;
            }
            if ("#".equals(a) || "#".equals(b)) {
                return "#".equals(a) ? 1 : -1;
            }
            // compareTo compares UTF-16 code units, so in whole-title mode "AB" sorts before "B".
            return a.compareTo(b);
        }
    };

    private final RecyclerView recyclerView;
    private final IndexBar indexBar;
    private final TextView overlay;
    /**
     * Assigned in setAdapter before any load can fill the side bar, so showIndex, which runs only
     * when the bar has letters, always finds it set.
     */
    private IndexAdapter<?> adapter;
    /**
     * 0: group by the first letter of the title; otherwise by the whole title.
     */
    private int compareMode;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexBar = new IndexBar(context);
        // The bar is 24 dp wide on the right edge and the overlay a 72 dp square in the centre.
        // Both are added after the RecyclerView, so they draw over it and the bar gets first
        // chance at touches on its strip.
        addView(indexBar, new LayoutParams((int) (24 * density), LayoutParams.MATCH_PARENT, Gravity.END));
        overlay = new TextView(context);
        overlay.setGravity(Gravity.CENTER);
        overlay.setTextColor(Color.WHITE);
        overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        overlay.setVisibility(GONE);
        addView(overlay, new LayoutParams((int) (72 * density), (int) (72 * density), Gravity.CENTER));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setCompareMode(int compareMode) {
        this.compareMode = compareMode;
    }

    public void setOverlayBackground(int drawableRes) {
        overlay.setBackgroundResource(drawableRes);
    }

    @SuppressWarnings("unchecked")
    public <T extends IndexableItem> void setAdapter(final IndexableListHelper<T> helper) {
        final IndexAdapter<T> indexAdapter = new IndexAdapter<>();
        indexAdapter.setController(helper);
        // The click listener is taken from the helper now, and again whenever the helper notifies
        // with flag 2.
        indexAdapter.setItemClickListener(helper.getItemClickListener());
        adapter = indexAdapter;
        recyclerView.setAdapter(indexAdapter);
        helper.addObserver(new DataObserver() {
            @Override
            public void onChanged() {
                load(helper, indexAdapter);
            }

            @Override
            public void onChanged(int flags) {
                // Flag 2 means the helper's item click listener changed; other flag values are
                // ignored.
                if (flags == 2) {
                    indexAdapter.setItemClickListener(helper.getItemClickListener());
                }
            }
        });
        // With no items yet, the list stays empty until the helper's first onChanged triggers a
        // load.
        if (helper.getItems() != null) {
            load(helper, indexAdapter);
        }
    }

    private <T extends IndexableItem> void load(IndexableListHelper<T> helper, IndexAdapter<T> indexAdapter) {
        // The TreeMap's order decides both the group order in the list and the letter order on the
        // side bar.
        TreeMap<String, ArrayList<IndexEntry<T>>> groups = new TreeMap<>(INDEX_ORDER);
        List<T> items = helper.getItems();
        // Null items give an empty list and an empty bar.
        for (int i = 0; items != null && i < items.size(); i++) {
            String index = indexOf(items.get(i).getTitle());
            ArrayList<IndexEntry<T>> group = groups.get(index);
            if (group == null) {
                group = new ArrayList<>();
                // The header is created with the first item of a new index, so each group starts
                // with one header (section -1, null data). Example: items ["Bob", "7up", "Ann"]
                // flatten to header A, Ann(2), header B, Bob(0), header #, 7up(1), and the bar
                // shows A, B, #.
                group.add(new IndexEntry<T>(IndexEntry.TYPE_HEADER, index, -1, null));
                groups.put(index, group);
            }
            // Section keeps i, the item's index in the helper's list, so a row can be mapped back
            // to its source item.
            group.add(new IndexEntry<>(IndexEntry.TYPE_CONTENT, index, i, items.get(i)));
        }
        ArrayList<IndexEntry<T>> entries = new ArrayList<>();
        for (ArrayList<IndexEntry<T>> group : groups.values()) {
            entries.addAll(group);
        }
        indexAdapter.setItems(entries);
        indexBar.setLetters(new ArrayList<>(groups.keySet()));
        // The data listener receives the same flattened list that was given to the adapter.
        if (helper.getDataListener() != null) {
            helper.getDataListener().onDataLoaded(entries);
        }
    }

    private String indexOf(String title) {
        // A null title counts as empty and ends up under "#". Upper-casing with Locale.US puts
        // "ann" and "Ann" in one group, whatever the device locale.
        String index = title == null ? "" : title.trim().toUpperCase(Locale.US);
        // Mode 0 keeps only the first character, e.g. "  alice " becomes "ALICE" and then "A".
        // Other modes keep the whole trimmed title, so "Alice" and "Alan" become separate groups.
        if (compareMode == 0 && index.length() > 1) {
            index = index.substring(0, 1);
        }
        // Character.isLetter also accepts non-Latin letters. A title such as "7up", or one that is
        // empty, goes under "#".
        return index.length() > 0 && Character.isLetter(index.charAt(0)) ? index : "#";
    }

    private void showIndex(String index) {
        overlay.setText(index);
        overlay.setVisibility(VISIBLE);
        // Position counts the adapter's visible rows up to the matching header. If no header
        // matches, the overlay still shows but the list does not scroll.
        int position = 0;
        for (IndexEntry<?> entry : adapter.getVisibleItems()) {
            if (entry.getItemType() == IndexEntry.TYPE_HEADER && index.equals(entry.getIndexTitle())) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // scrollToPositionWithOffset(position, 0) puts the header at the top. Plain
                // scrollToPosition only scrolls until the row is visible, which may leave it at
                // the bottom.
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
                } else {
                    recyclerView.scrollToPosition(position);
                }
                return;
            }
            position++;
        }
    }

    /**
     * The letters stacked in the middle of the right edge; touching or sliding over one jumps to
     * its group.
     */
    private class IndexBar extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private List<String> letters = new ArrayList<>();
        /**
         * -1 means no letter is held, so the next touch always counts as a new letter.
         */
        private int touched = -1;

        IndexBar(Context context) {
            super(context);
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                    getResources().getDisplayMetrics()));
        }

        void setLetters(List<String> letters) {
            this.letters = letters;
            invalidate();
        }

        private float cellHeight() {
            // Cells are height divided by the letter count, capped at 1.6 times the text size so
            // that a few letters stay close together. Example: 800 px tall, 5 letters, 36 px text
            // gives min(160, 57.6) = 57.6.
            return Math.min((float) getHeight() / letters.size(), paint.getTextSize() * 1.6f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (letters.isEmpty()) {
                return;
            }
            float cell = cellHeight();
            // Centres the column vertically: (800 - 5 × 57.6) / 2 = 256.
            float top = (getHeight() - cell * letters.size()) / 2;
            for (int i = 0; i < letters.size(); i++) {
                // ascent is negative, so subtracting half of descent plus ascent places the
                // glyphs' middle at the cell's centre.
                canvas.drawText(letters.get(i), getWidth() / 2f,
                        top + cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (letters.isEmpty()) {
                return false;
            }
            float cell = cellHeight();
            float top = (getHeight() - cell * letters.size()) / 2;
            // Maps the finger's y to a cell, clamped to the first and last letter. Example: y =
            // 300 with top 256 and cell 57.6 gives 0. A touch above or below the column picks the
            // end letter.
            int index = Math.max(0, Math.min(letters.size() - 1, (int) ((event.getY() - top) / cell)));
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                // Only a change of cell scrolls again, so moving within one letter does not
                // re-scroll on every move event.
                if (index != touched) {
                    touched = index;
                    showIndex(letters.get(index));
                }
            } else {
                // UP, CANCEL or any other action hides the overlay and resets touched, so the next
                // DOWN on the same letter scrolls again.
                touched = -1;
                overlay.setVisibility(GONE);
            }
            // Returning true keeps the rest of the gesture coming to the bar.
            return true;
        }
    }
}
