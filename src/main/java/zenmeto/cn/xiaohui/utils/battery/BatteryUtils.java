/*
 * Reports false below Android M, where the exemption does not exist; otherwise it asks
 * PowerManager about the app's own package through the context from Cxt.
 */
package zenmeto.cn.xiaohui.utils.battery;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.lanvalor.xhcommonlib.utils.Cxt;

/**
 * Asks the system whether the app is exempt from battery optimisation.
 */
public final class BatteryUtils {
    private BatteryUtils() {
    }

    public static boolean isIgnoringBatteryOptimizations() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Context context = Cxt.get();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as not exempt.
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }
}
