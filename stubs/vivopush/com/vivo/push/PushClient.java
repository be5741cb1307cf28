// Stand-in for vivo push (com.vivo.push), which no registry here serves. A phone maker's push
// service is not rebuilt here: this phone does not support it.
package com.vivo.push;

import android.content.Context;

import com.vivo.push.util.VivoPushException;

public final class PushClient {
    /** State told to the listener: the phone does not support vivo push. */
    public static final int NOT_SUPPORTED = 101;
    private static PushClient sInstance;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushClient();
        }
        return sInstance;
    }

    public boolean isSupport() {
        return false;
    }

    public void initialize() throws VivoPushException {
        throw new VivoPushException("vivo push is not supported on this phone");
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(NOT_SUPPORTED);
    }

    public void turnOffPush(IPushActionListener listener) {
        listener.onStateChanged(NOT_SUPPORTED);
    }

    /** Null: no registration. */
    public String getRegId() {
        return null;
    }
}
