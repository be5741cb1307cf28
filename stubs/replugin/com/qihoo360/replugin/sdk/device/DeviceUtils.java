// Stand-in for the RePlugin plug-in update SDK (com.qihoo360.replugin.sdk): facts about the
// phone.
package com.qihoo360.replugin.sdk.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** The SIM's operator code (MCC and MNC), or "" without one. */
    public static String getSimOperator(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony == null ? null : telephony.getSimOperator();
        return operator == null ? "" : operator;
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** An id of the device that does not show the Android id: its MD5. */
    public static String getDeviceM2(Context context) {
        return MD5Util.getMD5code(getAndroidId(context));
    }

    /** "wifi" or "mobile" (the names its callers compare with), "other", or "none" without a connection. */
    @SuppressWarnings("deprecation")
    public static String getDetailNetworkType(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return "none";
        }
        switch (network.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }
}
