// Stand-in for JPush (cn.jpush.android), which no registry here serves. A push service is not
// rebuilt here: the app starts it and may stop and resume it, but no registration id is ever
// handed out and no push arrives.
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {
    private static boolean sStopped;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        sStopped = false;
    }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
    }

    /** "": no registration with the push service. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static boolean isPushStopped(Context context) {
        return sStopped;
    }

    public static void stopPush(Context context) {
        sStopped = true;
    }

    public static void resumePush(Context context) {
        sStopped = false;
    }
}
