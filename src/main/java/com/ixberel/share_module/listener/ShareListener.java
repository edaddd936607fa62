package com.ixberel.share_module.listener;

import android.content.Context;

import com.ixberel.base_module.view.toast.ToastUtils;
import com.ixberel.share_module.R;
import com.ixberel.share_module.util.ClipboardUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ share callback that shows a toast for cancel, success and failure.
 */
public class ShareListener implements IUiListener {

    private Context context;

    /**
     * Despite its name, this holds a file path that is deleted after a successful share.
     */
    private String copyText;

    public ShareListener(Context mContext, String copyText) {
        this.context = mContext;
        this.copyText = copyText;
    }

    @Override
    public void onCancel() {
        ToastUtils.show(context,context.getString(R.string.shared_cancel));
    }

    @Override
    public void onComplete(Object objt) {

        if (copyText!=null) ClipboardUtil.deleteFile(copyText);
        ToastUtils.show(context,context.getString(R.string.shared_succed));
    }

    @Override
    public void onError(UiError arg0) {
        // Nothing is shown when the error is null.
        if (arg0!=null)
            ToastUtils.show(context,context.getString(R.string.shared_failed));
    }

}
