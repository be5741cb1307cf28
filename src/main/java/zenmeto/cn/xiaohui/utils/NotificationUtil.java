/*
 * Wraps NotificationCompat so callers get a ready-built notification on one shared channel, and
 * can check whether the user lets the app show notifications at all.
 */
package zenmeto.cn.xiaohui.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Builds the app's plain notifications and tells whether the user allows them.
 */
public class NotificationUtil {

    /**
     * The channel that the keep-alive and service notifications use.
     */
    public static final String CHANNEL_ID = "KEEP_ALIVE_MSG_CHANNEL";

    public static Notification createNotification(Context context, PendingIntent pendingIntent, String title,
                                                  String content, int smallIcon, boolean autoCancel, boolean ongoing) {
        // Every notification goes to CHANNEL_ID, so on Android 8 and later that channel must be
        // created before the notification is posted. setWhen stamps the time of building, not the
        // time of posting.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(smallIcon)
                .setContentIntent(pendingIntent)
                .setAutoCancel(autoCancel)
                .setOngoing(ongoing)
                .setWhen(System.currentTimeMillis())
                .build();
    }

    public static boolean isNotifyEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
