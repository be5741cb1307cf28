/*
 * Wraps one private SharedPreferences file for small values. put chooses the typed setter from the
 * runtime class of the value. get chooses the typed getter from the class of the default. So a key
 * must be read back with a default of the same type it was written with.
 */
package zenmeto.cn.xiaohui.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small flags and tokens kept in one SharedPreferences file. The type of the default value decides
 * how a value is written and read back (String, Integer, Boolean, Float, Long).
 */
public class SPUtils {
    /**
     * Every method opens this one file. Values stored under any other name are not seen here.
     */
    private static final String FILE_NAME = "share_data";

    private SPUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, such as Double or String, is stored as its toString() text. A null
            // value stores a null string, which SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and writes to disk in the background, so a get right after
        // the put already sees the new value.
        editor.apply();
    }

    /**
     * If the default's type does not match how the key was written, the typed getter throws
     * ClassCastException. For example, an Integer default for a key saved as a Boolean.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A null default, or any type not matched above, falls through to getString. For example,
        // put(ctx, k, 2.5) followed by get(ctx, k, 0.0) returns the text "2.5".
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }
}
