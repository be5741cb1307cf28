/*
 * Logs the value returned from the desktopGrantPrivilege JavaScript call together with the JSON
 * that was passed in.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import android.webkit.ValueCallback

import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog

class DesktopGrantPrivilegeCallback<T>(
    private val json: String
) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        MeetingLog.i("xhmeeting", "desktopGrantPrivilege($json) return :${value}")
    }
}
