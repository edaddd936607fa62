/*
 * Handles "download" by storing the "url" parameter on a hosting SecondaryWebsiteActivity, then
 * acting on the integer "type". Type 1 calls startImageDownload and type 2 calls saveLocalImage.
 * Both run only when checkStoragePermission() returns true and the host is a
 * SecondaryWebsiteActivity. Any other type opens the url with an ACTION_VIEW intent from any
 * activity.
 */
package com.ixberel.dms_module.jsbridge.handlers;

import android.content.Intent;
import android.net.Uri;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.util.StringUtils;
import com.ixberel.dms_module.jsbridge.jsprotocol.JsBridgeProcess;
import com.ixberel.dms_module.secondarywebsite.SecondaryWebsiteActivity;
import com.ixberel.js_bridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description Js_download
 */

public class JsNavigateProtocol implements JsBridgeProcess {
    @Override
    public String getName() {
        return "download";
    }

    @Override
    public void handle(BaseActivity activity,String data, CallBackFunction callback) {
        try {
            SecondaryWebsiteActivity secondaryWebsiteActivity = null;
            if (activity instanceof SecondaryWebsiteActivity) {
                secondaryWebsiteActivity = (SecondaryWebsiteActivity) activity;
            }

            // Malformed data throws JSONException, which is caught below, so nothing is stored or
            // started.
            JSONObject jsonObject = new JSONObject(data);
            String url = jsonObject.optString("url");
            if (secondaryWebsiteActivity!=null) {
                secondaryWebsiteActivity.downloadUrl = url;
            }

            // optInt gives 0 for a missing or non-numeric type, which falls to the default branch
            // and acts like type 3.
            int type = jsonObject.optInt("type");
            switch (type) {
                case 1:
                    if (secondaryWebsiteActivity!=null) {
                        // These fields are set before the permission check, so they record the
                        // request even when checkStoragePermission() returns false. Setting
                        // pendingShareAction to 0 also clears any share that JsShareHandler left
                        // waiting.
                        secondaryWebsiteActivity.pendingShareAction = 0;
                        secondaryWebsiteActivity.pendingSaveMode = 1;
                        // Nothing new starts while downloadTask is non-null; a repeated request
                        // then only updates the fields above.
                        if (secondaryWebsiteActivity.downloadTask == null) {
                            if (secondaryWebsiteActivity.checkStoragePermission()) {
                                secondaryWebsiteActivity.startImageDownload();
                            }
                        }
                    }
                    break;
                case 2:
                    if (secondaryWebsiteActivity != null) {
                        secondaryWebsiteActivity.pendingShareAction = 0;
                        secondaryWebsiteActivity.pendingSaveMode = 2;
                        if (secondaryWebsiteActivity.checkStoragePermission()) {
                            secondaryWebsiteActivity.saveLocalImage();
                        }
                    }
                    break;
                // Type 3 and the default run the same code. An empty url does nothing; otherwise
                // the system chooses an activity to view it.
                case 3:
                    if (!StringUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                    break;
                default:
                    if (!StringUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
