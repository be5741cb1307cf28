/*
 * Pushes a signal string into the shared whiteboard WebView by calling its signalHandler
 * JavaScript function with the text as a template literal.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import android.os.Build

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext

class SignalHandlerRunnable(private val info: String?) : Runnable {
    override fun run() {
        // escape so the signal stays inside the JS template literal
        val escapedInfo = info.orEmpty().replace("\\", "\\\\").replace("`", "\\`").replace("\$", "\\\$")
        // Older releases take loadUrl, which returns no result; newer ones use evaluateJavascript
        // so the return value can be logged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            MeetingContext.commonWhiteboardWebView?.loadUrl("javascript:signalHandler(`$escapedInfo`)")
        } else {
            MeetingContext.commonWhiteboardWebView?.evaluateJavascript("javascript:signalHandler(`$escapedInfo`)") { value -> LogUtils.d("xhmeeting", "signalHandler js call back$value") }
        }
    }
}
