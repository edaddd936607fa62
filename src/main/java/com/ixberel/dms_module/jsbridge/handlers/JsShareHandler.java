/*
 * Handles "share" by copying type, title, desc, link and imgUrl from the parameters into a
 * ShareBean. From a SecondaryWebsiteActivity, it stores the bean, callback and type on the
 * activity. It then calls the activity's share method when checkStoragePermission() returns true.
 * From other activities the bean is built and dropped.
 */
package com.ixberel.dms_module.jsbridge.handlers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.view.toast.ToastUtils;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.jsbridge.jsprotocol.JsBridgeProcess;
import com.ixberel.dms_module.secondarywebsite.SecondaryWebsiteActivity;
import com.ixberel.js_bridge.CallBackFunction;
import com.ixberel.share_module.bean.ShareBean;

public class JsShareHandler implements JsBridgeProcess {
    @Override
    public String getName() {
        return "share";
    }

    @Override
    public void handle(BaseActivity activity,String data, CallBackFunction callback) {
        try {
            JSONObject jsonObject = JSON.parseObject(data);
            int type = jsonObject.getIntValue("type");
            String title = jsonObject.getString("title");
            // The page's "desc" key fills ShareBean.desc. Missing keys leave null fields, and a
            // missing type gives 0.
            String content = jsonObject.getString("desc");
            String link = jsonObject.getString("link");
            String imgUrl = jsonObject.getString("imgUrl");

            ShareBean shareData = new ShareBean();
            shareData.type = type;
            shareData.desc = content;
            shareData.title = title;
            shareData.link = link;
            shareData.imgUrl = imgUrl;

            if (activity!=null && activity instanceof SecondaryWebsiteActivity) {
                SecondaryWebsiteActivity webActivity = (SecondaryWebsiteActivity) activity;
                webActivity.shareBean = shareData;
                // These fields are set before the permission check, so the request and its
                // callback stay on the activity even when permission is not yet granted.
                webActivity.pendingShareAction = 1;
                webActivity.bridgeCallback = callback;
                webActivity.resultType = type;
                if (webActivity.checkStoragePermission()) {
                    webActivity.shareToWeChat();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Parse or share failures show a toast through the activity's application context,
            // which requires the activity to be non-null here.
            ToastUtils.show(activity.getApplicationContext(), ResourceIds.StringRes.share_data_exception);
        }
    }
}
