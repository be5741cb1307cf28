package zenmeto.cn.xiaohui.push.custom;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.Map;

import zenmeto.cn.xiaohui.push.NotificationChannelConstant;

/**
 * Builds the notification of a local push from its values (keys "zenmeto.cn.xiaohui.localpush.*"):
 * the text, the title (the app's name when none is given), priority, category, the alert type
 * (Notification.DEFAULT_* bits) and, when one is given, the full-screen intent. A call goes to the
 * call channel, anything else to the message channel; subclasses finish the builder in
 * {@link #getNotification(Notification.Builder)}.
 */
public class DefaultPushNotificationBuilder {
    private static final String KEY = "zenmeto.cn.xiaohui.localpush.";

    public Notification buildNotification(Map<String, String> values) {
        return buildNotification(values, null);
    }

    public Notification buildNotification(Map<String, String> values, PendingIntent fullScreenIntent) {
        Context context = Cxt.get();
        String category = values.get(KEY + "NOTI_CATEGORY");
        String channel = Notification.CATEGORY_CALL.equals(category)
                ? NotificationChannelConstant.PUSH_AV_CALL_MSG_CHANNEL_ID : NotificationChannelConstant.PUSH_IM_MSG_CHANNEL_ID;
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channel) : new Notification.Builder(context);
        String alert = values.get(KEY + "ALERT");
        String title = values.get(KEY + "NOTIFICATION_CONTENT_TITLE");
        builder.setContentTitle(TextUtils.isEmpty(title) ? PushGlobal.appLabel : title)
                .setContentText(alert)
                .setTicker(alert)
                .setAutoCancel(true);
        String priority = values.get(KEY + "NOTI_PRIORITY");
        if (!TextUtils.isEmpty(priority)) {
            builder.setPriority(Integer.parseInt(priority));
        }
        if (!TextUtils.isEmpty(category)) {
            builder.setCategory(category);
        }
        String alertType = values.get(KEY + "ALERT_TYPE");
        if (!TextUtils.isEmpty(alertType)) {
            builder.setDefaults(Integer.parseInt(alertType));
        }
        if (fullScreenIntent != null) {
            builder.setFullScreenIntent(fullScreenIntent, true);
        }
        return getNotification(builder);
    }

    public Notification getNotification(Notification.Builder builder) {
        return builder.build();
    }

    /** Puts a subclass's own defaults, flags and icon back on a notification. */
    void resetNotificationParams(Notification notification) {
    }
}
