package zenmeto.cn.xiaohui.mvvm.intent.settings;

import android.util.Pair;

import java.util.Arrays;
import java.util.List;

/**
 * The settings screen of Lenovo for keeping the app alive.
 */
public class SettingIntentLenovo {
    public static List<Pair<String, String>> getPowerKeeper() {
        return Arrays.asList(
                new Pair<>("com.lenovo.security", "com.lenovo.security.purebackground.PureBackgroundActivity")
        );
    }
}
