package zenmeto.cn.xiaohui.common.notification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import zenmeto.cn.xiaohui.utils.NotificationUtil;

/**
 * Whether the app may show notifications (all of them, or the keep-alive channel), and the system
 * settings pages where the user turns them or the app's permissions on.
 */
public class CheckNotificationOn {

    private CheckNotificationOn() {
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationUtil.isNotifyEnabled(context);
    }

    public static boolean isNotificationOn(Context context) {
        return NotificationUtil.isNotifyEnabled(context);
    }

    /** Notifications on, and the keep-alive channel on as well. */
    public static boolean checkKeepLiveNotificationState(Context context) {
        return NotificationUtil.isNotifyEnabled(context)
                && NotificationNewChannelManager.isKeepAliveNotificationChannelEnabled(context);
    }

    /** The app's notification settings. */
    public static void gotoNotificationSetting(Context context) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The app's details page, where its permissions are granted. */
    public static void goToSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
