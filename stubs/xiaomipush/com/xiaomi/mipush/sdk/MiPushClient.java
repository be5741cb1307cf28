// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk), which no registry here serves. A push service
// is not rebuilt here: registering hands out no token, and no push arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {
    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }

    /** No push arrives, so there is no Xiaomi push notification to clear. */
    public static void clearNotification(Context context) {
    }
}
