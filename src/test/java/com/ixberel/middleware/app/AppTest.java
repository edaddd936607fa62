/*
 * Checks that App keeps track of the activities it sees created. The top activity is the latest
 * one that is created and not destroyed, and destroying it brings back the one before.
 * finishActivitiesExcept finishes every tracked activity except those of the given class, and
 * finishAllActivities finishes the rest. Activities are only created, never resumed, so tracking
 * has to start at creation.
 */
package com.ixberel.middleware.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Two empty activity classes, so finishActivitiesExcept has one class to keep and another to
     * finish.
     */
    public static class FirstActivity extends Activity {
    }

    public static class SecondActivity extends Activity {
    }

    @Test
    public void tracksActivitiesAndFinishesAllButOne() {
        // The cast holds only when the test runs with App as its application class.
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        // Before any activity is created, there is no top activity.
        assertNull(app.getTopActivity());

        Activity first = Robolectric.buildActivity(FirstActivity.class).create().get();
        ActivityController<SecondActivity> second = Robolectric.buildActivity(SecondActivity.class).create();
        assertSame(second.get(), app.getTopActivity());

        second.destroy();
        // Destroying the second activity brings the first back to the top.
        assertSame(first, app.getTopActivity());

        Activity third = Robolectric.buildActivity(SecondActivity.class).create().get();
        app.finishActivitiesExcept(FirstActivity.class);
        // The third activity, of the excluded class, is finishing, while the first is kept and is
        // again the top.
        assertTrue(third.isFinishing());
        assertFalse(first.isFinishing());
        assertSame(first, app.getTopActivity());
        app.finishAllActivities();
        assertTrue(first.isFinishing());
    }
}
