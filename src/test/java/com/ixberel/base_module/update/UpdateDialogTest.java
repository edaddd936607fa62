/*
 * Checks that UpdateDialog shows its title and info text and that the update button swaps the
 * upgrade prompt for the download layout. It also checks that both buttons reach the listener in
 * click order and that the dismiss button closes the dialog.
 */
package com.ixberel.base_module.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixberel.dms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    @Test
    public void showsItsTextSwitchesToProgressAndReportsDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateDialog dialog = new UpdateDialog(activity);
        final List<String> calls = new ArrayList<>();
        dialog.setListener(new UpdateDialog.Listener() {
            @Override
            public void onUpdate(View v) {
                calls.add("update");
            }

            @Override
            public void onDismiss(View v) {
                calls.add("dismiss");
            }
        });
        dialog.setTitleText("新版本 2.0");
        dialog.setInfoText("修复问题");
        // An empty title is ignored, so the earlier title is still shown after show().
        dialog.setTitleText("");
        dialog.show();

        assertEquals("新版本 2.0", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("修复问题", ((TextView) dialog.findViewById(R.id.tv_upgrade_info)).getText().toString());

        dialog.findViewById(R.id.update_btn).performClick();
        // After the update click the prompt and the button are gone and the download area shows.
        assertEquals(View.GONE, dialog.findViewById(R.id.up_date_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.update_btn).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.down_layout).getVisibility());

        dialog.findViewById(R.id.dismiss_btn).performClick();
        assertFalse(dialog.isShowing());
        // Each click reaches the listener once, update before dismiss.
        assertEquals("[update, dismiss]", calls.toString());
    }
}
