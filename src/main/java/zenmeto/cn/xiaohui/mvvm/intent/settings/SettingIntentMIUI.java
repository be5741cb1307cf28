package zenmeto.cn.xiaohui.mvvm.intent.settings;

import android.util.Pair;

import java.util.Arrays;
import java.util.List;

/**
 * The settings screens of MIUI (Xiaomi) for keeping the app alive and letting it start in the background.
 */
public class SettingIntentMIUI {
    public static List<Pair<String, String>> getPowerKeeper() {
        return Arrays.asList(
                new Pair<>("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"),
                new Pair<>("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")
        );
    }

    public static List<Pair<String, String>> getBackgroundStart() {
        return Arrays.asList(
                new Pair<>("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity"),
                new Pair<>("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")
        );
    }
}
