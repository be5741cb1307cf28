package zenmeto.cn.xiaohui.mvvm.intent.settings;

import android.util.Pair;

import java.util.Arrays;
import java.util.List;

/**
 * The settings screens of vivo for keeping the app alive and letting it start in the background.
 */
public class SettingIntentVIVO {
    public static List<Pair<String, String>> getPowerKeeper() {
        return Arrays.asList(
                new Pair<>("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"),
                new Pair<>("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity")
        );
    }

    public static List<Pair<String, String>> getBackgroundStart() {
        return Arrays.asList(
                new Pair<>("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"),
                new Pair<>("com.iqoo.secure", "com.iqoo.secure.safecenter.PermissionManagerActivity")
        );
    }
}
