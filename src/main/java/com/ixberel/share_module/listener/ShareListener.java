/*
 * Turns IUiListener callbacks into toasts, with cancel, success and failure each showing their own
 * string. On success, filePath is deleted first when one was given.
 */
package com.ixberel.share_module.listener;

import android.content.Context;

import com.ixberel.base_module.view.toast.ToastUtils;
import com.ixberel.share_module.R;
import com.ixberel.share_module.util.ClipboardUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class ShareListener implements IUiListener {

    private Context context;

    /**
     * A file path that is deleted after a successful share.
     */
    private String filePath;

    public ShareListener(Context context, String filePath) {
        this.context = context;
        this.filePath = filePath;
    }

    @Override
    public void onCancel() {
        ToastUtils.show(context,context.getString(R.string.shared_cancel));
    }

    @Override
    public void onComplete(Object response) {

        // A null path skips deletion; deleteFile also skips empty paths and missing files.
        if (filePath!=null) ClipboardUtil.deleteFile(filePath);
        ToastUtils.show(context,context.getString(R.string.shared_succed));
    }

    @Override
    public void onError(UiError error) {
        // A null error shows no toast at all.
        if (error!=null)
            ToastUtils.show(context,context.getString(R.string.shared_failed));
    }

}
