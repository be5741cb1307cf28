/*
 * Writes account-switch messages to LogUtils under one tag; DEBUG is fixed true, so every call
 * logs.
 */
package zenmeto.cn.xiaohui.helper;

import zenmeto.cn.xiaohui.log.LogUtils;

public class SwitchAccountLog {
    private static final String TAG = "SwitchAccountLog";
    private static final boolean DEBUG = true;

    public static void i(String msg) {
        if (DEBUG) {
            LogUtils.i(TAG, msg);
        }
    }
}
