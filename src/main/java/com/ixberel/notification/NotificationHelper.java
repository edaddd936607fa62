/*
 * Turns a NotificationData into a posted notification whose tap reopens the target screen.
 * getInstance builds a fresh helper on the application context and creates the channel on Android
 * O and up. buildNotification packs the data into an activity intent behind a PendingIntent, and
 * notify posts the result.
 */
package com.ixberel.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ixberel.dms.R;

/**
 * Builds and posts the push notifications. A tap starts NotificationData.skipClass with the url,
 * the publishId, "from_notification" and "type_notification".
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "dms_push";
    /**
     * Static, so every helper instance draws from one counter; it only grows, and past
     * Integer.MAX_VALUE it wraps to negative values, which are still valid request codes.
     */
    private static int requestCode = 0;

    private Context context;
    private NotificationManager manager;

    public static NotificationHelper getInstance(Context context) {
        // A new helper on every call; the application context keeps it from holding an Activity.
        return new NotificationHelper(context.getApplicationContext());
    }

    private NotificationHelper(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every getInstance; creating a channel whose ID already exists leaves that
            // channel in place rather than adding a second one.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public Notification buildNotification(NotificationData data) {
        Intent intent = new Intent(context, data.skipClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(data.keyUrl, data.url);
        // Without a publishId the key is simply absent, so the opened screen falls back to its own
        // default for it.
        if (data.publishId != null) {
            intent.putExtra(data.publishKey, data.publishId.intValue());
        }
        intent.putExtra("from_notification", true);
        intent.putExtra("type_notification", data.type);
        // A request code of its own keeps each notification's extras apart
        int flags = PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        // FLAG_IMMUTABLE is added only from API 23 (M), where it first exists; FLAG_UPDATE_CURRENT
        // would refresh a matching earlier intent, but the counter means none matches.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode++, intent, flags);
        // A time of 0 or less falls back to now; autoCancel removes the notification once it is
        // tapped.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(data.iconId)
                .setContentTitle(data.title)
                .setContentText(data.content)
                .setWhen(data.time > 0 ? data.time : System.currentTimeMillis())
                .setShowWhen(true)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();
    }

    public void notify(int id, Notification notification) {
        // Posting with an id that is already showing replaces that notification instead of adding
        // another.
        manager.notify(id, notification);
    }
}
