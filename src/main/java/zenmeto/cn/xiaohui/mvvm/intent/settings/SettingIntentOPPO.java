package zenmeto.cn.xiaohui.mvvm.intent.settings;

import android.util.Pair;

import java.util.Arrays;
import java.util.List;

/**
 * The settings screens of ColorOS (OPPO) for keeping the app alive and letting it start in the background.
 */
public class SettingIntentOPPO {
    public static List<Pair<String, String>> getPowerKeeper() {
        return Arrays.asList(
                new Pair<>("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"),
                new Pair<>("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity")
        );
    }

    public static List<Pair<String, String>> getBackgroundStart() {
        return Arrays.asList(
                new Pair<>("com.coloros.safecenter", "com.coloros.safecenter.permission.floatwindow.FloatWindowListActivity"),
                new Pair<>("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity")
        );
    }
}
