package zenmeto.com.xhbizlib.utils;

import android.content.Context;

/**
 * Values kept in the app's shared preferences, by key (zenmeto.cn.xiaohui.common.SPUtils).
 */
public class SPUtils {

    /**
     * Stores a String, Integer, Boolean, Float or Long as such, anything else as its text.
     */
    public static void put(Context context, String key, Object value) {
        zenmeto.cn.xiaohui.common.SPUtils.put(context, key, value);
    }

    /**
     * Reads the value as the type of the default.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        return zenmeto.cn.xiaohui.common.SPUtils.get(context, key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return (String) get(context, key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        put(context, key, value);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return (Long) get(context, key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return (Boolean) get(context, key, defaultValue);
    }
}
