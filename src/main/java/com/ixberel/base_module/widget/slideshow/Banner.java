/*
 * Builds one ImageView page and one indicator dot per image in start(), then hands the prebuilt
 * pages to the ViewPager through an adapter that returns those same views. A main-looper Handler
 * drives the auto-advance. setImages and setImageLoader must come before start(): start() reads
 * the copied image list and calls the loader once per image, so the loader must be set whenever
 * there are images. The pages list is shared by the adapter, the autoPlay runnable and
 * getBannerContentLength. start() rebuilds that list and the dots, and detaching from the window
 * stops the timer.
 */
package com.ixberel.base_module.widget.slideshow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixberel.base_module.AppResources;
import com.ixberel.base_module.widget.slideshow.listener.OnBannerClickListener;
import com.ixberel.base_module.widget.slideshow.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * An image carousel: start() shows the images set by setImages through the ImageLoader, with one
 * indicator dot per image, turns to the next page every DELAY_MILLIS (back to the first after the
 * last) while there are two or more, and reports a tap with the page's 0-based position.
 */
public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {

    /**
     * Milliseconds before the first advance and between each later one.
     */
    public static final int DELAY_MILLIS = 2000;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    /**
     * Bound to the main looper, so autoPlay runs on the UI thread, where the ViewPager may be
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Filled only by setImages; nothing is shown from it until the next start().
     */
    private final List<Object> images = new ArrayList<>();
    /**
     * Built by start(); index i holds the view for images.get(i) and is the position its click
     * reports.
     */
    private final List<ImageView> pages = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerClickListener listener;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // Wraps to the first page: with 3 pages and page 2 current, (2 + 1) % 3 = 0. start()
            // posts this only when there are two or more pages, so the divisor is not 0 while it
            // runs.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size());
            // Reposts itself, so the carousel keeps turning until removeCallbacks stops it.
            handler.postDelayed(this, DELAY_MILLIS);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.addOnPageChangeListener(this);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        // Added after the pager, so the dots draw over the images at the bottom centre.
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public Banner setImages(List<?> imageList) {
        images.clear();
        // The elements are copied, so later changes to the caller's list do not reach the
        // carousel.
        images.addAll(imageList);
        return this;
    }

    public Banner setImageLoader(ImageLoader loader) {
        this.imageLoader = loader;
        return this;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    /**
     * The number of images the carousel shows, 0 before the first start().
     */
    public int getBannerContentLength() {
        return pages.size();
    }

    public Banner start() {
        // Cancels a pending advance, so calling start() again never leaves two timers running.
        handler.removeCallbacks(autoPlay);
        pages.clear();
        indicator.removeAllViews();
        // 8dp in pixels: at density 2.0 a dot is 16px, with 8px margins left and right and 16px
        // above and below.
        int dotSize = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < images.size(); i++) {
            // A final copy of the index, so each click listener reports its own page.
            final int position = i;
            ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader.displayImage(getContext(), images.get(i), page);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBannerClick(position);
                    }
                }
            });
            pages.add(page);
            View dot = new View(getContext());
            dot.setBackgroundResource(AppResources.DrawableRes.guide_dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.setMargins(dotSize / 2, dotSize, dotSize / 2, dotSize);
            indicator.addView(dot, params);
        }
        // A fresh adapter makes the pager read the new page count.
        viewPager.setAdapter(new PagesAdapter());
        // Marks the first dot by hand; the listener is not relied on to report the starting page.
        onPageSelected(0);
        // With one page or none there is nothing to turn to, so no timer is started.
        if (pages.size() > 1) {
            handler.postDelayed(autoPlay, DELAY_MILLIS);
        }
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only start() posts the timer again; attaching the view again does not.
        handler.removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageSelected(int position) {
        // Exactly one dot is selected: the one whose index matches the page.
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Uses each prebuilt ImageView as its own key object, hence the identity check in
     * isViewFromObject.
     */
    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the page's existing view; destroyItem removes that same view, so it can be
            // added again later.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
