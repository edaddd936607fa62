/*
 * Starts a Banner inside an activity with string image paths and an ImageLoader that records each
 * path and ImageView it is asked to fill. The tests then advance the main looper by
 * Banner.DELAY_MILLIS and read the banner's ViewPager (child 0) and its dot row (child 1). They
 * check auto-paging order, wrap-around, the single-image case, and the position passed to click
 * listeners.
 */
package com.ixberel.base_module.widget.slideshow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixberel.base_module.widget.slideshow.listener.OnBannerClickListener;
import com.ixberel.base_module.widget.slideshow.loader.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Both lists grow in call order, so index i in views is the ImageView filled for the i-th
     * image loaded.
     */
    private final List<Object> loaded = new ArrayList<>();
    private final List<ImageView> views = new ArrayList<>();

    private Banner startedBanner(String... images) {
        Banner banner = new Banner(activity);
        activity.setContentView(banner);
        banner.setImages(Arrays.asList(images)).setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                loaded.add(path);
                views.add(imageView);
            }
        }).start();
        return banner;
    }

    private static ViewPager pager(Banner banner) {
        // The helpers depend on the banner's child order: the pager at index 0 and the dot
        // container at index 1.
        return (ViewPager) banner.getChildAt(0);
    }

    private static int selectedDot(Banner banner) {
        ViewGroup dots = (ViewGroup) banner.getChildAt(1);
        int selected = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (dots.getChildAt(i).isSelected()) {
                // The assertion fails if a second dot is selected, so the result is either the
                // only selected index or -1.
                assertEquals(-1, selected);
                selected = i;
            }
        }
        return selected;
    }

    @Test
    public void playsEachImageInTurnAndWrapsToTheFirst() {
        Banner banner = startedBanner("a", "b", "c");
        assertEquals(Arrays.<Object>asList("a", "b", "c"), loaded);
        assertEquals(3, banner.getBannerContentLength());
        assertEquals(3, ((ViewGroup) banner.getChildAt(1)).getChildCount());
        assertEquals(0, selectedDot(banner));

        // Each advance of DELAY_MILLIS should move one page, so three images go 0 → 1 → 2 and then
        // wrap back to 0, with the dot following the page.
        for (int expected : new int[]{1, 2, 0}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Banner.DELAY_MILLIS));
            assertEquals(expected, pager(banner).getCurrentItem());
            assertEquals(expected, selectedDot(banner));
        }
    }

    @Test
    public void aSingleImageStaysAndATapReportsTheZeroBasedPosition() {
        Banner single = startedBanner("only");
        // Three full delays pass with a single image, and the pager must still be on item 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * Banner.DELAY_MILLIS));
        assertEquals(0, pager(single).getCurrentItem());
        assertEquals(1, single.getBannerContentLength());

        // Clearing views makes the indices below refer only to the second banner's ImageViews; the
        // first banner's entries in loaded are not checked again.
        views.clear();
        Banner banner = startedBanner("a", "b");
        final List<Integer> taps = new ArrayList<>();
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                taps.add(position);
            }
        });
        // Tapping the second image and then the first must report 1 and then 0, the positions in
        // the image list.
        views.get(1).performClick();
        views.get(0).performClick();
        assertEquals(Arrays.asList(1, 0), taps);
    }
}
