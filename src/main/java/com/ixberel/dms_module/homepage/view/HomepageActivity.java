/*
 * Runs the main three-tab screen, where the bottom buttons switch among home, work and mine
 * fragments that share one container and are shown or hidden rather than replaced. During creation
 * it wires the tabs, starts location or asks for location permission, and binds a device push id
 * with the server. Only if that binding succeeds does it register a broadcast receiver that
 * reloads the home fragment and start push. Permission answers come back under request code 3 and
 * either start location or offer the app settings page. onDestroy stops location, releases the
 * work fragment's web view, and unregisters the receiver only if it was registered.
 */
package com.ixberel.dms_module.homepage.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.config.ApiUrls;
import com.ixberel.base_module.config.FeatureSwitch;
import com.ixberel.base_module.httpmanage.subscriber.HttpSubscriber;
import com.ixberel.base_module.util.ApkUpdater;
import com.ixberel.base_module.util.NetworkUtil;
import com.ixberel.base_module.util.log.Logger;
import com.ixberel.base_module.view.toast.ToastUtils;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.homepage.customview.HomepageBottomButton;
import com.ixberel.dms_module.homepage.minefragment.MineFragment;
import com.ixberel.dms_module.homepage.workfragment.WorkFragment;
import com.ixberel.dms_module.location.LocationManager;
import com.ixberel.dms_module.net.RequestExecutor;
import com.ixberel.dms_module.net.ResultChecker;
import com.ixberel.dms_module.push.PushManager;
import com.ixberel.dms_module.push.http.BindPushRequest;
import com.ixberel.dms_module.push.http.BindPushResult;
import com.ixberel.dms_module.push.http.BindPushTask;
import com.ixberel.dms_module.utils.DeviceIdHelper;
import com.ixberel.dms_module.versionupdate.VersionUpdateChecker;
import com.ixberel.middleware.app.App;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 首页行为控制
 */

public class HomepageActivity extends BaseActivity implements View.OnClickListener,
        HomeFragment.RedDotListener {
    /**
     * The selected state of the three bottom buttons is the only record of which tab is current,
     * and setSelected keeps it exclusive.
     */
    private HomepageBottomButton homeButton;

    private HomepageBottomButton workButton;

    private HomepageBottomButton ownerButton;

    /**
     * Created once in initViews. workFragment and mineFragment are later swapped for new instances
     * by the reload methods, so code must always read these fields again rather than keep old
     * references.
     */
    private HomeFragment homeFragment;

    private WorkFragment workFragment;

    private MineFragment mineFragment;

    /**
     * Wall-clock time of the last back press that did not exit. It starts at zero, so the first
     * press always shows the hint instead of exiting.
     */
    private long  lastBackPressTime;

    /**
     * Becomes true only after a successful push binding. onDestroy checks it because unregistering
     * a receiver that was never registered throws an exception.
     */
    private boolean receiverRegistered;

    /**
     * Reloads the home fragment when a "marketing_manager_action" broadcast arrives. Any exception
     * from reload is caught and printed, so a broadcast cannot crash the activity.
     */
    private BroadcastReceiver marketingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("marketing_manager_action".equals(intent.getAction())) {
                try {
                    if (homeFragment != null) {
                        homeFragment.reload();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.receiverRegistered = false;
        setContentView(ResourceIds.LayoutRes.activity_homepage);
        homeButton = (HomepageBottomButton) findViewById(ResourceIds.IdRes.home_but);
        workButton = (HomepageBottomButton) findViewById(ResourceIds.IdRes.work_but);
        ownerButton = (HomepageBottomButton) findViewById(ResourceIds.IdRes.owner_but);
        initViews();
        // Starts location or asks for permission before push binding begins. If a permission
        // dialog opens, the flow continues in onRequestPermissionsResult.
        startLocationOrRequestPermissions();
        bindPush();
        // getInstance receives this activity before isUpdateDue is queried. The update check runs
        // only when isUpdateDue returns true.
        ApkUpdater.getInstance(this);
        if (ApkUpdater.isUpdateDue()) {
            VersionUpdateChecker checker=new VersionUpdateChecker();
            checker.check(this,null,true,false,false);
        }
    }

    private void bindPush() {
        // Declared final so the anonymous subscriber can pass the same id to PushManager.startPush
        // that was sent in the bind request.
        final String pushId = buildPushId();
        Logger.error("bindPushId", "push_id-->" + pushId);
        BindPushRequest request = new BindPushRequest();
        request.rid=pushId;
        BindPushTask bindPushTask = new BindPushTask(this, request);

        bindPushTask.setShowLoading(false);

        new RequestExecutor()
                .executeRequest(bindPushTask, new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BindPushResult) o);
                    }
                     // Push start and receiver registration need both ResultChecker's approval and
                     // a true re flag. Otherwise nothing is registered and receiverRegistered
                     // stays false.
                     void handleResult(BindPushResult data) {
                         if (ResultChecker.checkResult(HomepageActivity.this, data)) {
                             if ( data.re) {
                                 // After onDestroy nothing would unregister it, so a late reply registers nothing.
                                 if (!isDestroyed()) {
                                     registerMarketingReceiver();
                                 }

                                 //初始化推送
                                 PushManager.startPush(HomepageActivity.this,ApiUrls.getNetManagerUrl(),"ucs","801109",pushId,FeatureSwitch.isEnabled());

                             }
                         }
                     }
                });
    }

    //有定位权限则启动定位，否则申请权限
    public void startLocationOrRequestPermissions() {
        // If permission is held, location is started only when ensureStarted reports false.
        // Otherwise the missing permissions are requested, and any exception from that request is
        // printed and ignored.
        if (LocationManager.getInstance().hasPermissions(this)) {
            if (!LocationManager.getInstance().ensureStarted()) {
                LocationManager.getInstance().startLocation(App.getInstance().getApplicationContext());
            }
        } else {
            try {
                requestPermissions(LocationManager.getInstance().permissions);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initViews() {
        homeButton.setOnClickListener(this);
        workButton.setOnClickListener(this);
        ownerButton.setOnClickListener(this);
        homeFragment = new HomeFragment();
        workFragment = new WorkFragment();
        mineFragment = new MineFragment();
        // All three fragments are added in one transaction to the same container. Tab switches
        // later only show and hide them, so each keeps its state. commitAllowingStateLoss lets
        // this commit run even after the activity state has been saved.
        getFragmentManager().beginTransaction()
                .add(ResourceIds.IdRes.fragment_layout, homeFragment)
                .add(ResourceIds.IdRes.fragment_layout, workFragment)
                .add(ResourceIds.IdRes.fragment_layout, mineFragment)
                .commitAllowingStateLoss();
        setSelected(homeButton);
        showHomeFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public void onClick(View view) {
        // For each tab, a tap while it is already selected refreshes it in place: home calls
        // refresh, while work and mine are rebuilt. A tap on an unselected tab selects and shows
        // it, and the home tab calls reload first.
        int viewId = view.getId();
        if (viewId == ResourceIds.IdRes.home_but) {
            MobclickAgent.onEvent(getApplicationContext(),"DMS_HOMEPAGE_WORK");
            if (homeButton.isSelected()) {
                if (homeFragment != null) {
                    try {
                        if (homeFragment != null) {
                            homeFragment.refresh();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                homeFragment.reload();
                setSelected(homeButton);
                showHomeFragment();
            }


        } else if (viewId == ResourceIds.IdRes.work_but) {
            MobclickAgent.onEvent(getApplicationContext(),"DMS_HOMEPAGE_BUSINESS");

            // The offline toast is only a notice. The tab switch or reload below still runs.
            if(!NetworkUtil.isNetworkConnected(getApplicationContext())) {
                ToastUtils.show(getApplicationContext(), ResourceIds.StringRes.net_work_conn_failed);
            }
            if (workButton.isSelected()) {
                if (workFragment != null) {
                    try {
                        reloadWorkFragment();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                setSelected(workButton);
                showWorkFragment();
            }

        } else if (viewId == ResourceIds.IdRes.owner_but) {
            MobclickAgent.onEvent(getApplicationContext(),"DMS_HOMEPAGE_OWNER");

            if(!NetworkUtil.isNetworkConnected(getApplicationContext())) {
                ToastUtils.show(getApplicationContext(), ResourceIds.StringRes.net_work_conn_failed);
            }
            if (ownerButton.isSelected()) {

                if (mineFragment != null) {
                    try {
                        reloadMineFragment();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                setSelected(ownerButton);
                showMineFragment();
            }
        }
    }

    /**
     * Each show method shows one fragment and hides the other two in a single transaction, so
     * exactly one fragment is visible.
     */
    private void showHomeFragment() {
        getFragmentManager().beginTransaction()
                .show(homeFragment)
                .hide(mineFragment)
                .hide(workFragment)
                .commitAllowingStateLoss();
    }

    private void showMineFragment() {
        getFragmentManager().beginTransaction()
                .show(mineFragment)
                .hide(homeFragment)
                .hide(workFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Removing the old instance and adding the new one are separate commits. The new WorkFragment
     * loads its page again in onActivityCreated, and showWorkFragment then hides the other two
     * tabs.
     */
    private void reloadWorkFragment() {
        getFragmentManager().beginTransaction()
                .remove(workFragment).commitAllowingStateLoss();
        workFragment = new WorkFragment();
        getFragmentManager().beginTransaction()
                .add(ResourceIds.IdRes.fragment_layout, workFragment).commitAllowingStateLoss();
        showWorkFragment();
    }

    private void showWorkFragment() {
        getFragmentManager().beginTransaction()
                .show(workFragment)
                .hide(mineFragment)
                .hide(homeFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Works like reloadWorkFragment: remove, create a fresh MineFragment, add it to the same
     * container, then show it alone.
     */
    private void reloadMineFragment() {
        getFragmentManager().beginTransaction().remove(mineFragment).commitAllowingStateLoss();
        mineFragment = new MineFragment();
        getFragmentManager().beginTransaction().add(ResourceIds.IdRes.fragment_layout, mineFragment).commitAllowingStateLoss();
        showMineFragment();
    }

    //选择主页面tab页面
    public void setSelected(View v) {
        // Clears all three buttons, then selects v. Calling it with the button that is already
        // selected changes nothing.
        if (!v.isSelected()) {
            homeButton.setSelected(false);
            workButton.setSelected(false);
            ownerButton.setSelected(false);
            v.setSelected(true);
        }
    }

    private void registerMarketingReceiver() {
        // Set before registering, so onDestroy will attempt to unregister once this method has
        // run.
        receiverRegistered = true;
        Log.i("lgs", "dms sys run");
        IntentFilter intentFilter = new IntentFilter("marketing_manager_action");
        registerReceiver(marketingReceiver, intentFilter);

    }

    //主界面返回键逻辑处理
    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms stores the time and shows the hint. A second press at 11500
        // ms is 1500 ms later, which is under 2000, so it finishes this and all other activities.
        // A press at 12500 ms would instead reset the timer and show the hint again.
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            finish();
            App.getInstance().finishAllActivities();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtils.show(getApplicationContext(), getString(ResourceIds.StringRes.double_tap_alert));
        }
    }
    public void selectOwnerTab() {
        setSelected(ownerButton);
        showMineFragment();
    }
    @Override
    protected void onDestroy() {
        //停止定位
        LocationManager.getInstance().stopLocation();

        Logger.info("lgs", "高德定位服务已经停止------------DMS");
        // The fragment cleanup is wrapped in try so an exception there cannot skip unregistering
        // the receiver or calling super.onDestroy.
        try {
            if (workFragment != null) {
                workFragment.destroyWebView();
            }
            if (mineFragment != null) {
                mineFragment.destroyWebView();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (marketingReceiver != null&&receiverRegistered) {
            unregisterReceiver(marketingReceiver);
        }
        super.onDestroy();
    }

    /**
     * Asks only when at least one permission survives the filter. Request code 3 must match the
     * check in onRequestPermissionsResult.
     */
    private void requestPermissions(String... permissions) {
        List<String> unGrantedPermissionList = filterNotGrantedPermissions(permissions);
        if (unGrantedPermissionList != null && unGrantedPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    unGrantedPermissionList.toArray(new String[unGrantedPermissionList.size()]), 3);
        }
    }

    private List<String> filterNotGrantedPermissions(String[] permissions) {
        List<String> unGrantedPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            // Keeps a permission if it is not granted, or if the system reports that a rationale
            // should be shown for it.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                unGrantedPermissionList.add(permission);
            }
        }
        return unGrantedPermissionList;
    }

    private boolean allPermissionsGranted(int[] grantResults) {
        // Returns true for an empty array, so the caller would start location in that case.
        for (int permission : grantResults) {
            if (permission != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored.
        if (requestCode == 3) {
            if (!allPermissionsGranted(grantResults)) {
                // If any is not grant, show a dialog to notify user.
                showPermissionDialog();
            }else {
                LocationManager.getInstance().startLocation(App.getInstance().getApplicationContext());
            }
        }
    }

    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ResourceIds.StringRes.dms_notifyTitle);
        builder.setMessage(ResourceIds.StringRes.dms_notifyMsg);
        builder.setNegativeButton(ResourceIds.StringRes.dms_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setPositiveButton(ResourceIds.StringRes.dms_setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                openAppSettings();
            }
        });
        // The dialog cannot be dismissed by back or an outside tap, so the user must choose cancel
        // or settings.
        builder.setCancelable(false);
        builder.show();
    }

    private void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI points the settings screen at this app's own details page.
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    public String buildPushId() {
        // The device UUID gets a fixed prefix. The same string is sent in the bind request and
        // passed to PushManager.
        return "android_mmc_dms_" + DeviceIdHelper.getDeviceUuid();
    }

    @Override
    public void onRedDotChanged(boolean show) {
        homeButton.setRedDotVisible(show);
    }
}
