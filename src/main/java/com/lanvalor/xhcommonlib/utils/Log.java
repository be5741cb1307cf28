/*
 * Each method forwards to android.util.Log at the same level, with the same tag and throwable, and
 * changes only the message through String.valueOf. The error overloads take exception messages
 * from GsonUtil and DiskCacheProcessor, and those messages can be null.
 */
package com.lanvalor.xhcommonlib.utils;

/**
 * Logcat with a null message (such as a Throwable's missing message) written as "null".
 */
public class Log {

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
