package com.lanvalor.xhcommonlib;

import com.lanvalor.xhcommonlib.utils.Log;

/**
 * Short log calls for the app's trace messages; the one-argument forms use the tag "Lmsg".
 */
public class Lmsg {
    private static final String TAG = "Lmsg";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
