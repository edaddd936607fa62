/*
 * Uses CommonDialog's protected constructor directly rather than its Builder, so button labels
 * stay as the layout gives them. This dialog handles both button clicks itself in onClick.
 */
package com.ixberel.dms_module.widget;

import android.app.Activity;
import android.view.View;

/**
 * A confirm dialog: title (hidden when empty), message, cancel and confirm. Either button closes
 * it, then tells the ConfirmListener.
 */
public class DialogWidgets extends CommonDialog implements View.OnClickListener {

    public interface ConfirmListener {
        void onConfirm(View v);

        void onCancel(View v);
    }

    private ConfirmListener confirmListener;
    /**
     * Kept so setMessage can pass the title back, since setTexts always sets both texts.
     */
    private String title;

    public DialogWidgets(Activity activity) {
        super(activity);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    public void setTitle(String title) {
        this.title = title;
        // Keeps the message already shown while changing the title.
        setTexts(title, messageView.getText().toString());
    }

    public void setMessage(String message) {
        setTexts(title, message);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(View v) {
        // Closes the dialog first, even when no listener is set.
        dismiss();
        if (confirmListener == null) {
            return;
        }
        // Any view other than the positive button counts as cancel.
        if (v == positiveButton) {
            confirmListener.onConfirm(v);
        } else {
            confirmListener.onCancel(v);
        }
    }
}
