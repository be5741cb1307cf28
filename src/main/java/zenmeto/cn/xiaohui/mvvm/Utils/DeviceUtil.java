package zenmeto.cn.xiaohui.mvvm.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device fingerprint this app sends with its logins: made once and kept on the device.
 */
public class DeviceUtil {

    private static final String PREFS = "device_info";
    private static final String KEY_DEVICE_ID = "device_id";

    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    /**
     * Makes sure the fingerprint exists.
     */
    public static void checkUniqueID(Context context) {
        getDeviceId(context);
    }
}
