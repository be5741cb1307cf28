// Stand-in for MVPArt (me.jessyan.art): facts about the phone.
package me.jessyan.art.utils;

import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** Brand code, as the project's push code numbers makers: 1 Xiaomi, 2 Huawei or Honor, 3 OPPO, 4 vivo, 0 others. */
    public static int getDeviceType() {
        String maker = Build.MANUFACTURER;
        if ("xiaomi".equalsIgnoreCase(maker)) {
            return 1;
        } else if ("huawei".equalsIgnoreCase(maker) || "honor".equalsIgnoreCase(maker)) {
            return 2;
        } else if ("oppo".equalsIgnoreCase(maker)) {
            return 3;
        } else if ("vivo".equalsIgnoreCase(maker)) {
            return 4;
        }
        return 0;
    }

    public static String getDeviceBrandName() {
        return Build.BRAND;
    }

    public static String getSystemDevice() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
