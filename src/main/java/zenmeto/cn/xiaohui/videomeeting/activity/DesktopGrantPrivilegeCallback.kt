/*
 * Logs the value returned for a desktopGrantPrivilege call alongside the JSON it was given, and
 * does nothing else.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import android.webkit.ValueCallback

import zenmeto.cn.xiaohui.log.LogUtils

internal class DesktopGrantPrivilegeCallback<T>(private val json: String) : ValueCallback<String> {
    override fun onReceiveValue(it: String?) {
        LogUtils.v("xhmeeting", "desktopGrantPrivilege(\"$json\") return :$it")
    }
}
