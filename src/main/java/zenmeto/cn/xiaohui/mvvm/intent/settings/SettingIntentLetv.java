package zenmeto.cn.xiaohui.mvvm.intent.settings;

import android.util.Pair;

import java.util.Arrays;
import java.util.List;

/**
 * The settings screen of Letv for keeping the app alive.
 */
public class SettingIntentLetv {
    public static List<Pair<String, String>> getPowerKeeper() {
        return Arrays.asList(
                new Pair<>("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity")
        );
    }
}
