// Stand-in for the RePlugin plug-in update SDK (com.qihoo360.replugin.sdk): its client of the
// plug-in dispatch service. That service hands out plug-ins, which cannot be installed here, so
// every request answers, on the main thread, that it is not served.
package com.qihoo360.replugin.sdk.net;

import android.os.Handler;
import android.os.Looper;

public final class EasyNet {
    /** The error code of a request to the dispatch service. */
    public static final int NOT_SERVED = -1;

    private EasyNet() {
    }

    public static EasyNet newInstance() {
        return new EasyNet();
    }

    /** The client that answers through the listener. */
    public Object async() {
        return new IRequest() {
            @Override
            public <T> void request(String url, Object body, IResponseListener<T> listener) {
                new Handler(Looper.getMainLooper()).post(() ->
                        listener.onError(NOT_SERVED, 0, "plug-in dispatch is not served here", null));
            }
        };
    }
}
