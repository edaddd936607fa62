/*
 * Feeds JSON push messages to PushDispatcher and checks the posted notifications by moving the
 * paused main looper's clock forward. Messages of code 11 are held and only the one with the
 * newest currentLongTime is shown, while a code 110 message is timed on its own. Empty or
 * malformed messages show nothing. The after-hook calls release, so queued messages and pending
 * timers do not carry into the next test.
 */
package com.ixberel.dms_module.push.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dispatcher as DmsPushService drives it: type 8 goes as code 11, other types as code 110. */
@RunWith(RobolectricTestRunner.class)
public class PushDispatcherTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void release() {
        // Without this, the singleton would keep the previous test's queue and delays.
        PushDispatcher.release();
    }

    private void enqueue(int code, String msg) {
        PushDispatcher.getInstance().enqueue(app, code, msg, Activity.class);
    }

    /**
     * Builds a code 11 payload in which msg is an object holding title, content, url,
     * currentLongTime and publishId; the code 110 payload below instead puts a JSON string inside
     * msg.
     */
    private static String push(String title, long time) {
        return "{\"msg\":{\"title\":\"" + title + "\",\"content\":\"text of " + title
                + "\",\"url\":\"127.0.0.1:8080/h5/news/9001\",\"currentLongTime\":" + time + ",\"publishId\":9001}}";
    }

    private static void idleSeconds(int seconds) {
        // idleFor advances the looper clock and runs whatever falls due, so the delays pass
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private List<Notification> shown() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aBurstOfOneTypeShowsItsNewestAndAnotherTypeShowsOnItsOwn() {
        enqueue(11, push("first", 100));
        idleSeconds(3);
        enqueue(11, push("second", 200));
        enqueue(110, "{\"msg\":\"{\\\"title\\\":\\\"task\\\",\\\"content\\\":\\\"new task\\\"}\"}");
        // Timeline: first at 0 s, second and task at 3 s, newest at 6 s. At 9 s only the task has
        // shown, and by 11 s newest appears, so the code 11 wait is over 3 s and at most 5 s after
        // the last message.
        idleSeconds(3);
        enqueue(11, push("newest", 300));
        idleSeconds(3);
        // Each message of type 11 restarted its wait; the other type kept its own
        assertEquals(1, shown().size());
        assertEquals("task", shown().get(0).extras.getString(Notification.EXTRA_TITLE));
        idleSeconds(2);

        assertEquals(2, shown().size());
        Notification newest = shown().get(1);
        assertEquals("newest", newest.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("text of newest", newest.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent of the pending intent names the activity passed to enqueue and carries
        // the push url, the publishId, a from-notification flag and the code.
        Intent tap = shadowOf(newest.contentIntent).getSavedIntent();
        assertEquals(Activity.class.getName(), tap.getComponent().getClassName());
        assertEquals("127.0.0.1:8080/h5/news/9001", tap.getStringExtra("m_second_website"));
        assertEquals(9001, tap.getIntExtra("publishId", -1));
        assertTrue(tap.getBooleanExtra("from_notification", false));
        assertEquals(11, tap.getIntExtra("type_notification", -1));

        // The queue was cleared with the notification: nothing shows again
        idleSeconds(10);
        assertEquals(2, shown().size());
    }

    @Test
    public void anOlderOrEqualTimeNeverDisplacesTheNewest() {
        enqueue(11, push("a", 100));
        enqueue(11, push("b", 120));
        // 90 is older than the newest (120), and the second 120 only equals it, so neither
        // replaces b; only a strictly newer time displaces the held message.
        enqueue(11, push("older", 90));
        enqueue(11, push("same time", 120));
        idleSeconds(5);

        assertEquals(1, shown().size());
        assertEquals("b", shown().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void emptyMessagesAreDropped() {
        // This covers a null message, an empty one, a msg that is an empty string and a payload
        // with no msg key.
        enqueue(11, null);
        enqueue(11, "");
        enqueue(110, "{\"msg\":\"\"}");
        enqueue(110, "{\"other\":1}");
        idleSeconds(10);

        assertTrue(shown().isEmpty());
    }
}
