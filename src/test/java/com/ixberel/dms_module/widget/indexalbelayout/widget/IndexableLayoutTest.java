package com.ixberel.dms_module.widget.indexalbelayout.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixberel.dms.R;
import com.ixberel.dms_module.widget.indexalbelayout.adapter.IndexableListHelper;
import com.ixberel.dms_module.widget.indexalbelayout.data.IndexEntry;
import com.ixberel.dms_module.widget.indexalbelayout.data.IndexableItem;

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

    /** A city as the server sends it: a name and the group key set as title. */
    static class City implements IndexableItem {
        final String name;
        final String title;

        City(String name, String title) {
            this.name = name;
            this.title = title;
        }

        @Override
        public String getTitle() {
            return title;
        }
    }

    /** Binds the city list's own header and row layouts. */
    static class CityHelper extends IndexableListHelper<City> {
        @Override
        public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
            return holder(parent, R.layout.index_layout_item_title);
        }

        @Override
        public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, String title) {
            ((TextView) holder.itemView.findViewById(R.id.tv_index)).setText(title);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
            return holder(parent, R.layout.index_layout_item_content);
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, City city) {
            ((TextView) holder.itemView.findViewById(R.id.city_name)).setText(city.name);
        }

        @Override
        public void bindPositionViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        private static RecyclerView.ViewHolder holder(ViewGroup parent, int layout) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(layout, parent, false)) {
            };
        }
    }

    private IndexableLayout layout;
    private RecyclerView list;
    private CityHelper helper;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new IndexableLayout(activity);
        activity.setContentView(layout);
        layout.setLayoutManager(new LinearLayoutManager(activity));
        helper = new CityHelper();
        layout.setAdapter(helper);
        layout.setCompareMode(0);
        layout.setOverlayBackground(R.drawable.indexable_bg_md_overlay);
        list = (RecyclerView) layout.getChildAt(0);
    }

    private String shownText(int position, int id) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void touchIndexBar(int action, float y) {
        View bar = layout.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, bar.getWidth() / 2f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsCitiesUnderTheirLettersJumpsToALetterAndReportsTheTappedCity() {
        final List<City> cities = new ArrayList<>();
        for (String letter : new String[]{"C", "A", "B"}) {
            for (int i = 0; i < 20; i++) {
                cities.add(new City(letter + i, letter));
            }
        }
        final Object[] tapped = new Object[2];
        helper.setItemClickListener(new IndexableListHelper.ItemClickListener<City>() {
            @Override
            public void onItemClick(View itemView, int section, int position, City item) {
                tapped[0] = section;
                tapped[1] = item;
            }
        });
        helper.setItems(cities);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(63, list.getAdapter().getItemCount());
        assertEquals("A", shownText(0, R.id.tv_index));
        assertEquals("A0", shownText(1, R.id.city_name));
        assertEquals("A1", shownText(2, R.id.city_name));

        // three letters on the bar: its middle is "B", whose header is row 21
        View overlay = layout.getChildAt(2);
        touchIndexBar(MotionEvent.ACTION_DOWN, layout.getChildAt(1).getHeight() / 2f);
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        assertEquals(21, manager.findFirstVisibleItemPosition());
        assertEquals("B", shownText(21, R.id.tv_index));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("B", ((TextView) overlay).getText().toString());
        touchIndexBar(MotionEvent.ACTION_UP, layout.getChildAt(1).getHeight() / 2f);
        assertEquals(View.GONE, overlay.getVisibility());

        list.findViewHolderForAdapterPosition(23).itemView.performClick();
        assertEquals(41, tapped[0]);
        assertSame(cities.get(41), tapped[1]);
    }

    @Test
    public void ordersLettersWithOthersLastAndReloadsWithoutDuplicates() {
        List<City> cities = Arrays.asList(new City("Xian", "x"), new City("Anshan", "a"),
                new City("Hong Kong", "1"), new City("Aksu", "a"));
        final List<IndexEntry<City>> loaded = new ArrayList<>();
        helper.setItems(cities, new IndexableListHelper.OnDataLoadedListener<City>() {
            @Override
            public void onDataLoaded(List<IndexEntry<City>> entries) {
                loaded.clear();
                loaded.addAll(entries);
            }
        });
        // the city screen notifies once more after setItems
        helper.notifyDataChanged();

        assertEquals(7, list.getAdapter().getItemCount());
        StringBuilder rows = new StringBuilder();
        for (IndexEntry<City> entry : loaded) {
            rows.append(entry.getItemType() == IndexEntry.TYPE_HEADER
                    ? entry.getIndexTitle() + ":" : entry.getData().name + "@" + entry.getSection() + " ");
        }
        assertEquals("A:Anshan@1 Aksu@3 X:Xian@0 #:Hong Kong@2 ", rows.toString());

        helper.setItems(Arrays.asList(new City("Baotou", "b")));
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
