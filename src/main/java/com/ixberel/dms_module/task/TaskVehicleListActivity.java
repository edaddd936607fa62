/*
 * Shows two task lists in a swipeable pager, one fragment per page, under a tab indicator whose
 * labels show each list's count. Both fragments get this activity as their count listener. They
 * report through onTaskCountChanged, which rewrites the matching tab label. The title bar's right
 * button opens the vehicle task search screen.
 */
package com.ixberel.dms_module.task;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.baseactivity.BaseFragment;
import com.ixberel.base_module.widget.CommonTitleBarLayout;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.task.fragment.TaskVehicleOneFragment;
import com.ixberel.dms_module.task.fragment.TaskVehicleTwoFragment;
import com.ixberel.dms_module.task.listener.TaskCountListener;
import com.ixberel.dms_module.task.search.VehicleTaskSearchActivity;
import com.ixberel.dms_module.task.view.LinePageIndicator;
import com.ixberel.dms_module.task.view.TabpageIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆检测任务列表
 *
 */
public class TaskVehicleListActivity extends BaseActivity implements View.OnClickListener, TaskCountListener {

    private CommonTitleBarLayout titleBar;
    private ViewPager viewPager;
    private TabpageIndicator tabIndicator;
    private LinePageIndicator linePageIndicator;
    private TextView inspectionTaskText;
    private TextView completedTaskText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.vehicle_task_list_activity);

        initViews();
    }

    /**
     * Every view is found before initFragments runs, so the tab labels already exist when a
     * fragment reports a count.
     */
    private void initViews() {
        viewPager = (ViewPager) findViewById(ResourceIds.IdRes.vehicle_pager);
        tabIndicator = (TabpageIndicator) findViewById(ResourceIds.IdRes.page_tab_layout);
        inspectionTaskText = (TextView) findViewById(ResourceIds.IdRes.tab_task_one);
        completedTaskText = (TextView) findViewById(ResourceIds.IdRes.tab_task_two);
        linePageIndicator = (LinePageIndicator) findViewById(ResourceIds.IdRes.tab_line);
        tabIndicator.setViewIds(new int[] { ResourceIds.IdRes.tab_line, ResourceIds.IdRes.tab_task_one,
                ResourceIds.IdRes.tab_task_two });
        titleBar = (CommonTitleBarLayout) findViewById(ResourceIds.IdRes.title_layout);
        // This activity handles the right button in onClick, which checks for the right_iv_btn ids.
        titleBar.setRightOnClickListener(this);

        initFragments();
    }

    /**
     * Both fragments are created up front and each is wired to this activity for count updates.
     * They go to the adapter in order, so page 0 is the first fragment and page 1 is the second.
     */
    private void initFragments() {
        List<BaseFragment> fragments = new ArrayList<>();
        TaskVehicleOneFragment oneFragment = new TaskVehicleOneFragment();
        oneFragment.setCountListener(this);
        fragments.add(oneFragment);
        TaskVehicleTwoFragment twoFragment = new TaskVehicleTwoFragment();
        twoFragment.setCountListener(this);
        fragments.add(twoFragment);
        TaskPagerAdapter adapter = new TaskPagerAdapter(getFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // The pager already has its adapter when the indicator is attached to it.
        tabIndicator.setViewPager(viewPager);
    }

    /**
     * The pager shows the fragments restored from saved state, not the ones initFragments makes, so
     * each fragment is wired to this activity for count updates as it attaches.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof TaskVehicleOneFragment) {
            ((TaskVehicleOneFragment) fragment).setCountListener(this);
        } else if (fragment instanceof TaskVehicleTwoFragment) {
            ((TaskVehicleTwoFragment) fragment).setCountListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.IdRes.right_iv_btn || v.getId() == ResourceIds.IdRes.right_iv_btn_layout) {
            MobclickAgent.onEvent(getApplicationContext(), "DMS_TASK_SEARCH_VEHICLE");
            startActivity(new Intent(this, VehicleTaskSearchActivity.class));
        }
    }

    /**
     * Type 1 rewrites the first tab label and type 2 rewrites the second, each as its string
     * followed by the count in brackets. For example, count 3 gives the label text followed by
     * (3). Any other type is ignored.
     */
    @Override
    public void onTaskCountChanged(int type, int count) {
        if (type == 1) {
            inspectionTaskText.setText(getString(ResourceIds.StringRes.task_inspection) + "(" + count + ")");
        } else if (type == 2) {
            completedTaskText.setText(getString(ResourceIds.StringRes.task_completed) + "(" + count + ")");
        }
    }

    /**
     * Pages come from the prebuilt list, so getItem returns the same fragment instance for a
     * position every time.
     */
    class TaskPagerAdapter extends FragmentStatePagerAdapter {

        private List<BaseFragment> fragments;

        public TaskPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count is the list size, so an empty list gives no pages.
            return fragments.size() == 0 ? 0 : fragments.size();
        }
    }
}
