package zenmeto.cn.xiaohui.mvvm.intent.settings;

import android.util.Pair;

import java.util.Arrays;
import java.util.List;

/**
 * The settings screens of EMUI (Huawei) for keeping the app alive.
 */
public class SettingIntentHUAWEI {
    public static List<Pair<String, String>> getPowerKeeper() {
        return Arrays.asList(
                new Pair<>("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
                new Pair<>("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity")
        );
    }
}
