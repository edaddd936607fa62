/*
 * Inflates one layout and holds its title, message and two buttons. The Builder gathers texts,
 * listeners, gravity and button mode, and create() applies them in order. create() returns the
 * dialog without showing it. Subclasses reach the protected views and setTexts to bind clicks
 * themselves.
 */
package com.ixberel.dms_module.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixberel.dms_module.ResourceIds;

/**
 * A dialog with a title (hidden when empty), a message and one button, or two in button mode 1.
 * Built by its Builder; a button without a listener closes the dialog.
 */
public class CommonDialog extends Dialog {

    /**
     * Protected so that subclasses can set their own click handling on these views.
     */
    protected final TextView titleView;
    protected final TextView messageView;
    protected final Button positiveButton;
    protected final Button negativeButton;

    protected CommonDialog(Context context) {
        super(context, ResourceIds.StyleRes.UploadDialogStyle);
        // The layout must hold the four ids below, or findViewById returns null and later calls on
        // that view fail.
        setContentView(ResourceIds.LayoutRes.dms_dialog_layout);
        titleView = (TextView) findViewById(ResourceIds.IdRes.dialog_title);
        messageView = (TextView) findViewById(ResourceIds.IdRes.dialog_message);
        positiveButton = (Button) findViewById(ResourceIds.IdRes.dialog_positive_btn);
        negativeButton = (Button) findViewById(ResourceIds.IdRes.dialog_negative_btn);
    }

    protected void setTexts(String title, String message) {
        titleView.setText(title);
        // An empty or null title hides the title row.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
    }

    private void bindButton(Button button, String text, final OnClickListener listener, final int which) {
        // Empty or null text keeps the label the layout already gives the button.
        if (!TextUtils.isEmpty(text)) {
            button.setText(text);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener, the dialog stays open unless the listener dismisses it; without
                // one, a tap only closes the dialog.
                if (listener != null) {
                    listener.onClick(CommonDialog.this, which);
                } else {
                    dismiss();
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        /**
         * START unless setGravity says otherwise.
         */
        private int gravity = Gravity.START;
        /**
         * Defaults to 0, the single-button mode.
         */
        private int buttonMode;
        private String positiveText;
        private String negativeText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** The gravity of the message text. */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** 1: a positive and a negative button; otherwise the positive one alone. */
        public Builder setButtonMode(int buttonMode) {
            this.buttonMode = buttonMode;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /** The one button of the single-button mode. */
        public Builder setButton(String text, OnClickListener listener) {
            // Same as setPositiveButton; the positive button is the one left visible in
            // single-button mode.
            return setPositiveButton(text, listener);
        }

        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(context);
            dialog.setTexts(title, message);
            dialog.messageView.setGravity(gravity);
            dialog.bindButton(dialog.positiveButton, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            // The negative button is bound even in single-button mode; the next line only hides
            // it.
            dialog.bindButton(dialog.negativeButton, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // Only mode 1 shows the negative button; any other value hides it.
            dialog.negativeButton.setVisibility(buttonMode == 1 ? View.VISIBLE : View.GONE);
            return dialog;
        }
    }
}
