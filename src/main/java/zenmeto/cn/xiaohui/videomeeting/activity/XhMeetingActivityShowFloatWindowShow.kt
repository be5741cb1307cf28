/*
 * Show callback for the float window that logs one info line and ignores the view.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import android.view.View
import zenmeto.cn.xiaohui.log.LogUtils

object XhMeetingActivityShowFloatWindowShow : (View) -> Unit {
    override fun invoke(view: View) {
        LogUtils.i("xhmeeting", "浮窗已经显示...")

    }
}
