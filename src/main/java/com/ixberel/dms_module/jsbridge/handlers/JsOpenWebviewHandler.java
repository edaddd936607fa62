/*
 * Handles "openWebview" by opening the "url" parameter in a new SecondaryWebsiteActivity, passed
 * under the extra "m_second_website". It acts only with a non-empty url and only from a
 * SecondaryWebsiteActivity or a HomepageActivity. For any other activity it does nothing.
 */
package com.ixberel.dms_module.jsbridge.handlers;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.util.NetworkUtil;
import com.ixberel.base_module.util.StringUtils;
import com.ixberel.base_module.view.toast.ToastUtils;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.homepage.view.HomepageActivity;
import com.ixberel.dms_module.jsbridge.jsprotocol.JsBridgeProcess;
import com.ixberel.dms_module.secondarywebsite.SecondaryWebsiteActivity;
import com.ixberel.js_bridge.CallBackFunction;

/**
 * @description h5页面使用原生能力进入二级页面的协议
 */

public class JsOpenWebviewHandler implements JsBridgeProcess {
    @Override
    public String getName() {
        return "openWebview";
    }

    @Override
    public void handle(BaseActivity activity,String data, CallBackFunction callback) {
        // Null data leaves param null, so getString throws; the dispatcher catches and prints it.
        JSONObject param = JSON.parseObject(data);
        String url = param.getString("url");
        String title = param.getString("title");//获取url，并跳转
        if (!StringUtils.isEmpty(url) && activity!=null) {
            if (activity instanceof SecondaryWebsiteActivity) {
                SecondaryWebsiteActivity secondWebActivity = (SecondaryWebsiteActivity) activity;
                try {
                    Intent intent = new Intent(secondWebActivity, SecondaryWebsiteActivity.class);
                    intent.putExtra("m_second_website", url);
                    secondWebActivity.startActivity(intent);
                    //检测网络
                    if (!NetworkUtil.isNetworkConnected(secondWebActivity)) {
                        ToastUtils.show(secondWebActivity, ResourceIds.StringRes.net_work_conn_failed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (activity instanceof HomepageActivity) {
                HomepageActivity homepageActivity = (HomepageActivity) activity;
                Intent intent = new Intent(homepageActivity, SecondaryWebsiteActivity.class);
                intent.putExtra("m_second_website", url);
                homepageActivity.startActivity(intent);
                //检测网络
                if (!NetworkUtil.isNetworkConnected(activity)) {
                    ToastUtils.show(activity, ResourceIds.StringRes.net_work_conn_failed);
                }
            }
        }
    }
}
