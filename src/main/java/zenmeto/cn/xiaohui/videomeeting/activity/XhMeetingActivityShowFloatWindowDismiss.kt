/*
 * Dismiss callback for the float window that only writes one info log line.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import zenmeto.cn.xiaohui.log.LogUtils

object XhMeetingActivityShowFloatWindowDismiss : () -> Unit {
    override fun invoke() {
        LogUtils.i("xhmeeting", "浮窗已经关闭...")
    }

}
