/*
 * Shows a fixed toast saying the photo upload failed because of a network error and asking the
 * user to retry.
 */
package com.ixberel.dms_module.previewphoto;

import android.content.Context;

import com.ixberel.base_module.view.toast.ToastUtils;

public class PhotoUploadHelper {

    public static void showUploadError(Context context, int errorCode) {
        ToastUtils.show(context, "照片上传失败，网络异常，请重试");
    }
}
