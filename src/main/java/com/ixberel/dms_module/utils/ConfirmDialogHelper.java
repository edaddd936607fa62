/*
 * Shows a confirm dialog with a title, a message and a confirm listener; it skips the dialog when
 * the activity is null or finishing, and prints any exception instead of throwing it.
 */
package com.ixberel.dms_module.utils;

import android.app.Activity;

import com.ixberel.dms_module.widget.DialogWidgets;

public class ConfirmDialogHelper {
    public static void showDialog(Activity activity, String title, String message, DialogWidgets.ConfirmListener confirmListener) {
        try {
            if (activity != null && !activity.isFinishing()) {
                DialogWidgets dialog = new DialogWidgets(activity);
                dialog.setTitle(title);
                dialog.setMessage(message);
                dialog.setConfirmListener(confirmListener);
                if (!dialog.isShowing()) dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
