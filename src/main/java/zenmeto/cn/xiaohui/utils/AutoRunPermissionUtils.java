package zenmeto.cn.xiaohui.utils;

import android.content.Context;

import zenmeto.cn.xiaohui.common.AutoRunPermissionUtil;

/**
 * Opens the phone's auto-start settings, where the user lets the app start by itself.
 */
public class AutoRunPermissionUtils {

    public static void startToAutoStartSetting(Context context) {
        AutoRunPermissionUtil.showAutoRun(context);
    }
}
