package zenmeto.cn.xiaohui.mvvm.intent.settings;

import android.util.Pair;

import java.util.Arrays;
import java.util.List;

/**
 * The settings screen of Yulong (Coolpad) for keeping the app alive.
 */
public class SettingIntentYULONG {
    public static List<Pair<String, String>> getPowerKeeper() {
        return Arrays.asList(
                new Pair<>("com.yulong.android.security", "com.yulong.android.seccenter.tabbarmain")
        );
    }
}
