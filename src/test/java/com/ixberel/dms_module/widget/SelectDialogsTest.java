/*
 * Checks two selection dialogs built from the same two items and sharing one listener.
 * ResultSelectDialog reports the tapped row with its request code, then closes, and it can be
 * cancelled by touching outside it. CancelableSelectDialog cannot be cancelled that way; its
 * cancel view calls the cancel listener and leaves the dialog open, and it closes only when no
 * cancel listener is set.
 */
package com.ixberel.dms_module.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.ixberel.base_module.util.DensityUtil;
import com.ixberel.dms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SelectDialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ArrayList<String> items = new ArrayList<>(Arrays.asList("合格", "不合格"));
    /**
     * picked holds the position, text and request code from the most recent onResultSelected call.
     */
    private final Object[] picked = new Object[3];

    private final OnResultSelectedListener listener = new OnResultSelectedListener() {
        @Override
        public void onResultSelected(int position, String text, ArrayList<String> list, int requestCode) {
            picked[0] = position;
            picked[1] = text;
            picked[2] = requestCode;
        }
    };

    @Test
    public void resultDialogReportsTheTappedRowAndCloses() {
        ResultSelectDialog dialog = new ResultSelectDialog(activity, items, 7, listener);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = dialog.findViewById(R.id.lv_select_dialog_info);
        // The expected height is 100.5 dp turned into pixels by DensityUtil, so it follows the
        // density of the test device.
        assertEquals(DensityUtil.dpToPx(activity, 100.5f), list.getLayoutParams().height);
        assertTrue(shadowOf(dialog).isCancelableOnTouchOutside());

        // Position 1 with id 1 picks the second item, "不合格"; no row view is needed to fire the
        // item click.
        list.performItemClick(null, 1, 1);
        assertEquals(1, picked[0]);
        assertEquals("不合格", picked[1]);
        // The request code comes back as given to the constructor, 7, so one listener can tell
        // several dialogs apart.
        assertEquals(7, picked[2]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelableDialogHandsItsCancelToTheListener() {
        CancelableSelectDialog dialog = new CancelableSelectDialog(activity, items, 100, listener);
        final int[] cancels = {0};
        dialog.setCancelListener(new CancelableSelectDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                cancels[0]++;
            }
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());

        dialog.findViewById(R.id.tv_select_dialog_item_cancel).performClick();
        assertEquals(1, cancels[0]);
        // With a cancel listener set, the cancel view only reports to that listener and the dialog
        // stays open.
        assertTrue(dialog.isShowing());

        dialog.setCancelListener(null);
        dialog.findViewById(R.id.tv_select_dialog_item_cancel).performClick();
        // Once the listener is cleared, the same cancel view dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
