/*
 * Checks a BaseResult for success and toasts an error otherwise, returning true only when the
 * result is non-null and its code is 1. The overloads differ only in the fallback message: none, a
 * string resource, or a string.
 */
package com.ixberel.dms_module.net;

import android.content.Context;

import com.ixberel.base_module.util.StringUtils;
import com.ixberel.base_module.view.toast.ToastUtils;
import com.ixberel.dms_module.R;
import com.ixberel.dms_module.bean.resultbase.BaseResult;

public class ResultChecker {

    public static boolean checkResult(Context context,
                                             BaseResult result) {
        return checkResult(context, result, "");
    }

    public static boolean checkResult(Context context,
                                             BaseResult result,
                                             int errorMsgResId) {
        return checkResult(context, result, context.getString(errorMsgResId));
    }

    public static boolean checkResult(Context context,
                                             BaseResult result,
                                             String defaultErrorMsg) {
        boolean isRespOk = false;
        // An empty fallback, as the one-argument overload passes, becomes the generic request
        // error string.
        if (StringUtils.isEmpty(defaultErrorMsg)) {
            defaultErrorMsg = context.getString(R.string.http_request_error_alert);
        }
        String errorMsg = defaultErrorMsg;
        if (result == null) {
            ToastUtils.show(context, errorMsg);
        } else {
            // The server msg replaces the fallback unless it is empty or contains INIT_UNKNOWN;
            // for example code 0 with msg "busy" toasts "busy" and returns false, while code 1
            // returns true with no toast whatever msg holds.
            if (!StringUtils.isEmpty(result.msg) && !result.msg.contains("INIT_UNKNOWN")) {
                errorMsg = result.msg;
            }
            if (result.code == 1) {
                isRespOk = true;
            } else {
                ToastUtils.show(context, errorMsg);
            }
        }
        return isRespOk;
    }

}
