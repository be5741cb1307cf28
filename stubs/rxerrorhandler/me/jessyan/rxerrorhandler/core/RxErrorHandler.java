// Stand-in for RxErrorHandler (me.jessyan.rxerrorhandler), which no registry here serves: where
// the errors of requests that their subscriber does not handle end. The project sets up no error
// listener of its own, so they are logged.
package me.jessyan.rxerrorhandler.core;

import android.content.Context;
import android.util.Log;

public class RxErrorHandler {
    private static final String TAG = "RxErrorHandler";

    public RxErrorHandler(Context context) {
    }

    public void handleError(Throwable throwable) {
        Log.w(TAG, "request failed", throwable);
    }
}
