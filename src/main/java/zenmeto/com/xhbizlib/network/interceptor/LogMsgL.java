/*
 * Debug-build-only error logging that cuts long text into 2000-character pieces, each sent to
 * Log.e in order; null messages and release builds log nothing.
 */
package zenmeto.com.xhbizlib.network.interceptor;

import android.util.Log;

import zenmeto.com.xhbizlib.BuildConfig;

public class LogMsgL {
    public static void showLog(String TAG, String msg) {
        if (BuildConfig.DEBUG) {
            if (msg == null)
                return;
            int length = msg.length();
            // For example, 4500 characters become pieces of 2000, 2000 and 500, while exactly 2000
            // stays one piece; each piece then passes through showError, which leaves it whole.
            while (length > 2000) {
                showError(TAG, msg.substring(0, 2000));
                msg = msg.substring(2000, length);
                length = msg.length();
            }
            showError(TAG, msg);
        }
    }


    public static void showError(String TAG, String msg) {
        if (BuildConfig.DEBUG) {
            if (msg == null)
                return;

            int length = msg.length();

            while (length > 2000) {
                Log.e(TAG, msg.substring(0, 2000));
                msg = msg.substring(2000, length);
                length = msg.length();
            }

            Log.e(TAG, msg);
        }
    }

}
