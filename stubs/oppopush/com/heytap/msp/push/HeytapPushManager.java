// Stand-in for OPPO (HeyTap) push (com.heytap.msp.push), which no registry here serves. A phone
// maker's push service is not rebuilt here: this phone does not support it, and a registration
// fails with an error.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public final class HeytapPushManager {
    /** The error code of a registration: the phone does not support OPPO push. */
    public static final int NOT_SUPPORTED = -1;

    private HeytapPushManager() {
    }

    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback != null) {
            callback.onError(NOT_SUPPORTED, "OPPO push is not supported on this phone");
        }
    }

    /** "": no registration. */
    public static String getRegisterID() {
        return "";
    }

    public static void setAppKeySecret(String appKey, String appSecret) {
    }

    public static void setPushCallback(ICallBackResultService callback) {
    }

    public static void unRegister() {
    }

    public static void pausePush() {
    }

    public static void resumePush() {
    }

    public static void getPushStatus() {
    }

    public static String getPushVersionName() {
        return "";
    }
}
