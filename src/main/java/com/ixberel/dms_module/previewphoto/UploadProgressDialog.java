/*
 * A modal progress dialog with a message line and a cancel button. Tapping cancel closes the
 * dialog and then notifies the registered listener. The setters ignore empty strings, so the
 * previous text stays.
 */
package com.ixberel.dms_module.previewphoto;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixberel.dms_module.ResourceIds;

/**
 * 上传进度弹窗，显示进度消息和取消按钮。
 */
public class UploadProgressDialog extends Dialog implements View.OnClickListener {
    private TextView messageView;
    private Button cancelButton;
    private OnCancelClickListener cancelListener;

    public UploadProgressDialog(Context context) {
        super(context, ResourceIds.StyleRes.UploadDialogStyle);
        // The window feature is requested before setContentView, since Android requires features
        // to be set before content is added.
        requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
        initViews();
        bindListeners();
    }

    private void initViews() {
        setContentView(ResourceIds.LayoutRes.upload_progress_dialog);
        messageView = (TextView) findViewById(ResourceIds.IdRes.message);
        cancelButton = (Button) findViewById(ResourceIds.IdRes.cancel_btn);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses first and then calls the listener, so the listener runs with the dialog
        // already closed; with no listener only the dismiss happens.
        if (v.getId() == ResourceIds.IdRes.cancel_btn) {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel(v);
            }
        }
    }

    /** 更新进度消息文本 */
    public void setMessage(String message) {
        // Empty or null text is ignored, so the previous message stays on screen.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    /** 更新取消按钮文本 */
    public void setCancelText(String text) {
        if (!TextUtils.isEmpty(text)) {
            cancelButton.setText(text);
        }
    }

    /** 设置取消按钮回调 */
    public void setOnCancelListener(OnCancelClickListener listener) {
        this.cancelListener = listener;
    }

    /** 取消点击回调接口 */
    public interface OnCancelClickListener {
        void onCancel(View v);
    }
}
