/*
 * Hosts two ValidationListFragment tabs in a ViewPager with a TabPageIndicator: valid reports
 * (listType 1) first and invalid reports (listType 0) second. The title bar's right button opens
 * ValidationSearchActivity. When the screen starts with the skipFromReportEditKey extra set, back
 * goes to HomepageActivity instead of the previous screen. A new intent reads that extra again,
 * reloads both tabs and shows the first one.
 */
package com.ixberel.dms_module.validation.list.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.view.indicator.TabPageIndicator;
import com.ixberel.base_module.widget.CommonTitleBarLayout;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.homepage.view.HomepageActivity;
import com.ixberel.dms_module.validation.list.search.view.ValidationSearchActivity;
import com.umeng.analytics.MobclickAgent;

public class ValidationListActivity extends BaseActivity implements View.OnClickListener {

    private CommonTitleBarLayout titleBar;

    private TabPageIndicator indicator;

    private ViewPager viewPager;

    private ValidationListFragment validFragment, invalidFragment;
    /**
     * Boolean extra key, read into fromReportEdit by initViews and onNewIntent; callers set
     * the flag through this key.
     */
    public static String skipFromReportEditKey = "skip_from_report_edit";
    private boolean fromReportEdit = false;
    /**
     * Titles in fragment order: index 0 matches the valid tab and index 1 the invalid one.
     */
    private static String[] tabTitles = {"有效报告", "无效报告"};

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceIds.LayoutRes.activity_validation_list);
        initViews();
    }

    /**
     * Finds the views, builds both fragments and the pager, then reads the launch intent's extra;
     * onCreate calls it once after setContentView.
     */
    public void initViews() {
        titleBar = (CommonTitleBarLayout) findViewById(ResourceIds.IdRes.title_bar);
        titleBar.setLeftOnClickListener(this);
        titleBar.setRightOnClickListener(this);
        indicator = (TabPageIndicator) findViewById(ResourceIds.IdRes.indicator);
        viewPager = (ViewPager) findViewById(ResourceIds.IdRes.view_pager);
        // The argument becomes the fragment's listType and is sent unchanged as isValid: 1 for the
        // valid tab, 0 for the invalid one.
        validFragment = ValidationListFragment.newInstance(1);
        invalidFragment = ValidationListFragment.newInstance(0);
        Fragment[] fragments = {validFragment, invalidFragment};
        ValidationPagerAdapter adapter = new ValidationPagerAdapter(getFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        if (getIntent() != null) {
            fromReportEdit = getIntent().getBooleanExtra(skipFromReportEditKey, false);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.IdRes.left_btn || view.getId() == ResourceIds.IdRes.left_btn_layout) {
            onBackPressed();
        } else if (view.getId() == ResourceIds.IdRes.right_iv_btn || view.getId() == ResourceIds.IdRes.right_iv_btn_layout) {
            MobclickAgent.onEvent(getApplicationContext(), "DMS_VALIDATION_SEARCH");
            startActivity(new Intent(getApplicationContext(), ValidationSearchActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        if (fromReportEdit) {
            // CLEAR_TOP brings back an existing HomepageActivity by finishing the screens above
            // it, and finish also closes this one.
            Intent intent = new Intent(getApplicationContext(), HomepageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity is reused with a new intent, so the flag is read again and both tabs reload
        // before the first tab is shown.
        if (intent != null) {
            fromReportEdit = intent.getBooleanExtra(skipFromReportEditKey, false);
        }
        if (invalidFragment != null) {
            invalidFragment.refresh();
        }
        if (validFragment != null) {
            validFragment.refresh();
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Serves the fixed fragment array through a state-saving pager adapter, which can destroy
     * off-screen fragments and restore their saved state.
     */
    private static class ValidationPagerAdapter extends FragmentStatePagerAdapter {

        private Fragment[] fragments;

        ValidationPagerAdapter(FragmentManager fm, Fragment[] fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position outside tabTitles throws; the exception is caught and the tab gets an
            // empty title.
            String title = "";
            try {
                title = tabTitles[position];
            } catch (Exception e) {
                e.printStackTrace();
            }
            return title;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as removed on a data change, so all
            // pages are rebuilt.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // A null fragments array would throw here; the exception is caught and the count stays
            // 0.
            int count = 0;
            try {
                count = fragments.length;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return count;
        }
    }

}
