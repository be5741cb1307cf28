/*
 * Writes info-level call log lines through LogUtils under one fixed tag.
 */
package zenmeto.cn.xiaohui.xhwebrtclib;

import zenmeto.cn.xiaohui.log.LogUtils;

public final class AVCallLog {

    private static final String TAG = "VideoCall>>KeyLog-";
    public static void i(String msg) {
        LogUtils.i(TAG, msg);
    }
}
