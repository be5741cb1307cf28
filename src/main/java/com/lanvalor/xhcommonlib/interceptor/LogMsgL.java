/*
 * Writes long messages to logcat in chunks of at most 2000 characters, only in debug builds; null
 * messages are dropped.
 */
package com.lanvalor.xhcommonlib.interceptor;

import android.util.Log;

import com.lanvalor.xhcommonlib.BuildConfig;

public class LogMsgL {
    public static void showLog(String tag, String msgs) {
        if (BuildConfig.DEBUG) {
            if (msgs == null) {
                return;
            }
            int onceMaxLen = 2000;
            int msgLen = msgs.length();
            int lastLen = msgLen;
            while (lastLen > onceMaxLen) {
                // showLog passes each chunk to showError, so all output is at error level. Each
                // chunk is already short enough for showError to log it in one call.
                showError(tag, msgs.substring(0, onceMaxLen));
                msgs = msgs.substring(onceMaxLen, lastLen);
                lastLen = msgs.length();
            }
            showError(tag, msgs);
        }
    }

    public static void showError(String tag, String msgs) {
        if (BuildConfig.DEBUG) {
            if (msgs == null) {
                return;
            }
            int onceMaxLen = 2000;
            int msgLen = msgs.length();
            int lastLen = msgLen;
            while (lastLen > onceMaxLen) {
                // Example: a 4500-character message logs as 2000, 2000 and 500 characters, while
                // exactly 2000 characters log once.
                Log.e(tag, msgs.substring(0, onceMaxLen));
                msgs = msgs.substring(onceMaxLen, lastLen);
                lastLen = msgs.length();
            }
            Log.e(tag, msgs);
        }
    }
}
