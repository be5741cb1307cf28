package zenmeto.cn.xiaohui.utils.battery;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import zenmeto.cn.xiaohui.mvvm.Utils.JumpSettingsUtils;

/**
 * Opens MIUI's battery saver settings of the app; where that screen is not there, the phone's
 * power keeper or the app's details.
 */
public final class XiaoMiBatteryControl {
    private XiaoMiBatteryControl() {
    }

    public static void gotoXiaoMiBatteryControl(Activity activity, String packageName, String appName) {
        if (activity == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
            intent.putExtra("package_name", packageName);
            intent.putExtra("package_label", appName);
            activity.startActivity(intent);
        } catch (Exception e) {
            JumpSettingsUtils.jumpToSettingsPowerKeeper(activity, packageName, appName);
        }
    }
}
