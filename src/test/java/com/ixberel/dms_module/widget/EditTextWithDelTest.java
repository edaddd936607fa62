/*
 * Checks that the delete icon, in the right compound drawable slot, appears only once the field
 * has both focus and text. A tap at the right end clears the text, and a tap at the left leaves
 * it. tap sends a down and an up event at the given x, 5 px from the top.
 */
package com.ixberel.dms_module.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditTextWithDelTest {

    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void theDeleteIconShowsWithFocusAndTextAndATapOnItClears() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditTextWithDel edit = new EditTextWithDel(activity);
        activity.setContentView(edit);
        // A manual layout of 400 by 60 px fixes the width, so x 399 lands at the right edge where
        // the icon is, and x 10 lands far from it.
        edit.layout(0, 0, 400, 60);

        edit.setText("admin");
        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right-hand
        // icon; text alone, with no focus, does not show it.
        assertNull(edit.getCompoundDrawables()[2]);
        edit.requestFocus();
        assertNotNull(edit.getCompoundDrawables()[2]);

        tap(edit, 10);
        assertEquals("admin", edit.getText().toString());
        tap(edit, 399);
        assertEquals("", edit.getText().toString());
        // Once the text is empty, the icon goes away again even though the field still has focus.
        assertNull(edit.getCompoundDrawables()[2]);
    }
}
