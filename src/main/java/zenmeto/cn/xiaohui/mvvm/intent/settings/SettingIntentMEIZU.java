package zenmeto.cn.xiaohui.mvvm.intent.settings;

import android.util.Pair;

import java.util.Arrays;
import java.util.List;

/**
 * The settings screen of Flyme (Meizu) for keeping the app alive.
 */
public class SettingIntentMEIZU {
    public static List<Pair<String, String>> getPowerKeeper() {
        return Arrays.asList(
                new Pair<>("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity")
        );
    }
}
