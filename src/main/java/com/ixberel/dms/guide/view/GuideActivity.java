/*
 * Runs a five-page image guide in a ViewPager. The first four pages show a row of dot indicators,
 * and the last page fades in a start button that opens LoginActivity and closes the guide.
 * setUpPages stores "alreadyStarted" as true in PrefsCache, and SplashActivity reads that flag to
 * decide whether to show the guide again.
 */
package com.ixberel.dms.guide.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.util.PrefsCache;
import com.ixberel.dms_module.login.view.LoginActivity;

import java.lang.ref.WeakReference;

/**
 * The activity is both the page-change listener and the click listener, so all pager and button
 * events arrive here.
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ImageView startButton;
    private LinearLayout bottomLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixberel.dms.R.layout.activity_guide);

        viewPager = (ViewPager) findViewById(com.ixberel.dms.R.id.view_pager);
        viewPager.addOnPageChangeListener(this);

        startButton = (ImageView) findViewById(com.ixberel.dms.R.id.start_button);
        bottomLayout = (LinearLayout) findViewById(com.ixberel.dms.R.id.bottom_layout);

        setUpPages();
    }

    @Override
    protected void applyTheme(){
        setTheme(com.ixberel.dms.R.style.AppCompat_Theme_NoTitleBar);
    }

    private void setUpPages() {
        startButton.setOnClickListener(this);
        viewPager.setAdapter(new GuidePagerAdapter(this));
        // Marks the first dot by hand so page 0 has a selected indicator before any page change
        // happens.
        updateIndicator(0);
        // The flag is written as soon as the pages are set up, not when start is pressed, so
        // leaving the guide early still counts as having started.
        PrefsCache.of(this).put("alreadyStarted", true);
    }

    @Override
    public void onClick(View v) {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing removes the guide from the back stack, so Back from the login screen does not
        // return here.
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Positions 0 to 3 have dots; position 4, the last page, hides the dot row. For example,
        // swiping to position 2 shows the row and selects child 2.
        if (position < 4) {
            bottomLayout.setVisibility(View.VISIBLE);
            updateIndicator(position);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        // Only the last page shows the start button, fading it from transparent to opaque over 300
        // ms; moving back to any earlier page hides it again.
        if (position == 4) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(300);
            startButton.setAnimation(alphaAnimation);
            startButton.setVisibility(View.VISIBLE);
        }else {
            startButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Expects bottomLayout to hold at least four children and selected to be in the range 0 to 3;
     * otherwise getChildAt returns null here.
     */
    public void updateIndicator(int selected) {
        for (int i = 0; i < 4; i++) {
            bottomLayout.getChildAt(i).setSelected(false);
        }
        bottomLayout.getChildAt(selected).setSelected(true);
    }

    /**
     * Static, and holding the activity only through a weak reference, so the adapter keeps no
     * strong link to the activity.
     */
    private static class GuidePagerAdapter extends PagerAdapter {

        /**
         * One drawable per page, indexed by position; the array length must stay equal to the 5
         * that getCount returns.
         */
        private int[] pageImages = new int[]{com.ixberel.dms.R.drawable.guide_page_1, com.ixberel.dms.R.drawable.guide_page_2,
            com.ixberel.dms.R.drawable.guide_page_3, com.ixberel.dms.R.drawable.guide_page_4, com.ixberel.dms.R.drawable
            .guide_page_5};
        private WeakReference<GuideActivity> activityRef;

        private GuidePagerAdapter(GuideActivity guideActivity) {
            this.activityRef = new WeakReference<>(guideActivity);
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page key is the page View itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            // A page view is built only while the activity is still reachable through the weak
            // reference.
            if (activityRef.get() != null) {
                view = new View(activityRef.get());
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .MATCH_PARENT));
                view.setBackgroundDrawable(activityRef.get().getResources().getDrawable(pageImages[position]));
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same View that instantiateItem added and returned as the key.
            container.removeView((View) object);
        }
    }
}
