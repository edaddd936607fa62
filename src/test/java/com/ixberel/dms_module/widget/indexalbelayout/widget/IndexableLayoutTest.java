/*
 * Builds an IndexableLayout with a BankCityAdapter inside a BaseActivity and checks the city list
 * it shows. Cities are grouped under letter headers, and the index bar jumps to a letter and shows
 * it in an overlay. Taps report the city's place in the input list, titles that are not letters go
 * under "#" at the end, and a reload adds no duplicates. The tests reach the layout's parts by
 * child index: 0 is the RecyclerView, 1 the index bar and 2 the overlay.
 */
package com.ixberel.dms_module.widget.indexalbelayout.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.dms.R;
import com.ixberel.dms_module.bean.resultbase.BankCityBean;
import com.ixberel.dms_module.homepage.adapter.BankCityAdapter;
import com.ixberel.dms_module.widget.indexalbelayout.adapter.IndexableListHelper;
import com.ixberel.dms_module.widget.indexalbelayout.data.IndexEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IndexableLayoutTest {

    /** A city as the city screen hands it over: the server's name, the group key as title. */
    private static BankCityBean city(String name, String title) {
        // The title is the group key; test two passes lowercase keys, and the headers show them in
        // uppercase.
        BankCityBean city = new BankCityBean();
        city.name = name;
        city.setTitle(title);
        return city;
    }

    private IndexableLayout layout;
    private RecyclerView list;
    private BankCityAdapter helper;

    @Before
    public void setUp() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        layout = new IndexableLayout(activity);
        activity.setContentView(layout);
        layout.setLayoutManager(new LinearLayoutManager(activity));
        helper = new BankCityAdapter(activity);
        layout.setAdapter(helper);
        layout.setCompareMode(0);
        layout.setOverlayBackground(R.drawable.indexable_bg_md_overlay);
        // The list is the layout's first child; the helpers below read rows from it by adapter
        // position.
        list = (RecyclerView) layout.getChildAt(0);
    }

    private String shownText(int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // idle the looper first.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int divider(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.index_layout_divider).getVisibility();
    }

    private void touchIndexBar(int action, float y) {
        // A single event at the middle of the bar's width at the given y, followed by a looper
        // idle so the jump and the overlay update have run.
        View bar = layout.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, bar.getWidth() / 2f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsCitiesUnderTheirLettersJumpsToALetterAndReportsTheTappedCity() {
        final List<BankCityBean> cities = new ArrayList<>();
        // Three letters of 20 cities each, in the order C, A, B, so the test also shows that the
        // groups get sorted.
        for (String letter : new String[]{"C", "A", "B"}) {
            for (int i = 0; i < 20; i++) {
                cities.add(city(letter + i, letter));
            }
        }
        final Object[] tapped = new Object[2];
        helper.setItemClickListener(new IndexableListHelper.ItemClickListener<BankCityBean>() {
            @Override
            public void onItemClick(View itemView, int section, int position, BankCityBean item) {
                tapped[0] = section;
                tapped[1] = item;
            }
        });
        helper.setItems(cities);
        shadowOf(Looper.getMainLooper()).idle();

        // Sixty cities plus one header for each of the 3 letters gives 63 rows.
        assertEquals(63, list.getAdapter().getItemCount());
        assertEquals("A", shownText(0, R.id.tv_index));
        assertEquals("A0", shownText(1, R.id.city_name));
        assertEquals("A1", shownText(2, R.id.city_name));

        // three letters on the bar: its middle is "B", whose header is row 21
        View overlay = layout.getChildAt(2);
        touchIndexBar(MotionEvent.ACTION_DOWN, layout.getChildAt(1).getHeight() / 2f);
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        // Worked position: A's header is row 0 and A0 to A19 fill rows 1 to 20, so B's header is
        // 21 and it becomes the first visible row.
        assertEquals(21, manager.findFirstVisibleItemPosition());
        assertEquals("B", shownText(21, R.id.tv_index));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("B", ((TextView) overlay).getText().toString());
        touchIndexBar(MotionEvent.ACTION_UP, layout.getChildAt(1).getHeight() / 2f);
        // Lifting the finger hides the overlay again.
        assertEquals(View.GONE, overlay.getVisibility());

        list.findViewHolderForAdapterPosition(23).itemView.performClick();
        // Row 23 is B1, after B's header at 21 and B0 at 22. The reported 41 is B1's index in the
        // input list: C fills 0 to 19, A 20 to 39, B0 is 40 and B1 is 41.
        assertEquals(41, tapped[0]);
        assertSame(cities.get(41), tapped[1]);
    }

    @Test
    public void ordersLettersWithOthersLastAndReloadsWithoutDuplicates() {
        // Two cities share the title "a", and "1" is a title that is not a letter.
        List<BankCityBean> cities = Arrays.asList(city("Xian", "x"), city("Anshan", "a"),
                city("Hong Kong", "1"), city("Aksu", "a"));
        final List<IndexEntry<BankCityBean>> loaded = new ArrayList<>();
        helper.setItems(cities, new IndexableListHelper.OnDataLoadedListener<BankCityBean>() {
            @Override
            public void onDataLoaded(List<IndexEntry<BankCityBean>> entries) {
                loaded.clear();
                loaded.addAll(entries);
            }
        });
        // the city screen notifies once more after setItems
        helper.notifyDataChanged();

        // Four cities plus headers A, X and # give 7 rows, so the extra notifyDataChanged added no
        // duplicate rows.
        assertEquals(7, list.getAdapter().getItemCount());
        StringBuilder rows = new StringBuilder();
        for (IndexEntry<BankCityBean> entry : loaded) {
            rows.append(entry.getItemType() == IndexEntry.TYPE_HEADER
                    ? entry.getIndexTitle() + ":" : entry.getData().getName() + "@" + entry.getSection() + " ");
        }
        // Letters come first, with "#" last. Within A the input order holds, Anshan then Aksu, not
        // an alphabetical one, and each section is the city's index in the input list.
        assertEquals("A:Anshan@1 Aksu@3 X:Xian@0 #:Hong Kong@2 ", rows.toString());
        // the last city of a group draws no divider above the next header
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1, Anshan, has another A city below it and shows its divider; row 2, Aksu, comes
        // right before the X header and hides it.
        assertEquals(View.VISIBLE, divider(1));
        assertEquals(View.GONE, divider(2));

        // A new setItems replaces the old data: one city plus one header gives 2 rows.
        helper.setItems(Arrays.asList(city("Baotou", "b")));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aLongPressWhileTheListRefreshesIsIgnored() {
        helper.setItems(Arrays.asList(city("Anshan", "a")));
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // After notifyDataSetChanged, and before the next layout, the row's adapter position is
        // not known; the long click then returns false, so nothing handled it.
        list.getAdapter().notifyDataSetChanged();
        assertFalse(row.performLongClick());
    }
}
