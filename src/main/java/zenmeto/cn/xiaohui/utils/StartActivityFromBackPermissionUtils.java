package zenmeto.cn.xiaohui.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

import java.lang.reflect.Method;

/**
 * Whether the phone lets the app open a screen from the background (an incoming call does),
 * which MIUI and vivo ask the user for separately.
 */
public class StartActivityFromBackPermissionUtils {

    /**
     * MIUI's app-op for starting activities in the background.
     */
    private static final int OP_BACKGROUND_START_ACTIVITY = 10021;

    /**
     * True unless MIUI says the user has not allowed it.
     */
    public static boolean canBackgroundStart(Context context) {
        if (!"Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method checkOpNoThrow = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Object result = checkOpNoThrow.invoke(ops, OP_BACKGROUND_START_ACTIVITY, Process.myUid(), context.getPackageName());
            return result instanceof Integer && (Integer) result == AppOpsManager.MODE_ALLOWED;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return true;
        }
    }

    /**
     * True unless vivo's permission manager says the user has not allowed it.
     */
    public static boolean getVivoBgStartActivityPermissionStatus(Context context) {
        Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");
        try (Cursor cursor = context.getContentResolver().query(uri, null, "pkgname = ?",
                new String[]{context.getPackageName()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow("currentstate")) == 0;
            }
        } catch (RuntimeException e) {
            // not a vivo phone
        }
        return true;
    }
}
