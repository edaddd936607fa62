/*
 * Handles "page" by picking a navigation action from the integer "type" parameter. Type 1 restarts
 * a SecondaryWebsiteActivity on its own url. Type 3 calls selectOwnerTab on a HomepageActivity,
 * and type 6 logs an event and opens SettingActivity from one. Type -1 clears the user cache and
 * moves to LoginActivity. Each case catches and prints its own exceptions; other types and a null
 * activity do nothing.
 */
package com.ixberel.dms_module.jsbridge.handlers;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.util.NetworkUtil;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.base_module.view.toast.ToastUtils;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.homepage.setting.view.SettingActivity;
import com.ixberel.dms_module.homepage.view.HomepageActivity;
import com.ixberel.dms_module.jsbridge.jsprotocol.JsBridgeProcess;
import com.ixberel.dms_module.login.view.LoginActivity;
import com.ixberel.dms_module.secondarywebsite.SecondaryWebsiteActivity;
import com.ixberel.js_bridge.CallBackFunction;
import com.ixberel.middleware.app.App;
import com.umeng.analytics.MobclickAgent;

/**
 * @description 页面刷新、返回主界面、我的界面、退出关闭所有界面到登录页面
 */

public class JsPageHandler implements JsBridgeProcess {
    @Override
    public String getName() {
        return "page";
    }

    @Override
    public void handle(BaseActivity activity,String data, CallBackFunction callback) {
        JSONObject jsonObject = JSON.parseObject(data);
        if (activity!=null) {
            // Null data leaves jsonObject null, so this throws, and the dispatcher catches and
            // prints it.
            int type = jsonObject.getIntValue("type");
            switch (type) {
                case 1://刷新
                    try {
                        // The reload starts a new instance with the same "m_second_website" extra
                        // and FLAG_ACTIVITY_CLEAR_TOP, then finishes the current one. From any
                        // other activity, the intent is built but never started.
                        Intent intent = new Intent(activity, SecondaryWebsiteActivity.class);
                        if (activity instanceof SecondaryWebsiteActivity) {
                            SecondaryWebsiteActivity webActivity = (SecondaryWebsiteActivity) activity;
                            intent.putExtra("m_second_website", webActivity.getIntent().getStringExtra("m_second_website"));
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            webActivity.startActivity(intent);
                            webActivity.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3://首页
                    try {
                        if (activity instanceof HomepageActivity) {//确认当前activity是主界面
                            HomepageActivity homepageActivity = (HomepageActivity) activity;
                            homepageActivity.selectOwnerTab();
                        }
                        //检测网络
                        if (!NetworkUtil.isNetworkConnected(activity)) {
                            ToastUtils.show(activity, ResourceIds.StringRes.net_work_conn_failed);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 6://我的Tab
                    try {
                        if (activity instanceof HomepageActivity) {//确认当前activity是主界面
                            HomepageActivity homepageActivity = (HomepageActivity) activity;
                            // The event is logged before SettingActivity starts. In this case the
                            // network toast shows only from a HomepageActivity.
                            MobclickAgent.onEvent(homepageActivity, "DMS_TO_APP_SETTING");

                            Intent intent = new Intent(homepageActivity, SettingActivity.class);
                            homepageActivity.startActivity(intent);
                            //检测网络
                            if (!NetworkUtil.isNetworkConnected(activity)) {
                                ToastUtils.show(activity, ResourceIds.StringRes.net_work_conn_failed);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case -1:
                    try {
                        // Logout runs in order: LoginActivity is started, then the user cache is
                        // cleared, then every activity except LoginActivity is finished.
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                        UserCache.clear(activity);

                        App.getInstance().finishActivitiesExcept(LoginActivity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
