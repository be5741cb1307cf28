/*
 * Lists Samsung settings screens as package and activity-class pairs in a fixed order. Each call
 * builds a new fixed-size list, so callers cannot add to or remove from it.
 */
package zenmeto.cn.xiaohui.mvvm.intent.settings;

import android.util.Pair;

import java.util.Arrays;
import java.util.List;

/**
 * The settings screen of Samsung for keeping the app alive.
 */
public class SettingIntentSamSung {
    public static List<Pair<String, String>> getPowerKeeper() {
        return Arrays.asList(
                new Pair<>("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity"),
                new Pair<>("com.samsung.android.sm", "com.samsung.android.sm.ui.battery.BatteryActivity")
        );
    }
}
