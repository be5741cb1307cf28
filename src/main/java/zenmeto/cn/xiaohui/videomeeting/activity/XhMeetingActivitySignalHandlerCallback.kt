/*
 * Logs at debug level the value that the signalHandler script returns after evaluateJavascript has
 * run it.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import android.webkit.ValueCallback
import zenmeto.cn.xiaohui.log.LogUtils

object XhMeetingActivitySignalHandlerCallback : ValueCallback<String> {
    override fun onReceiveValue(it: String) {
        LogUtils.d("xhmeeting", "signalHandler js call back$it")
    }

}
