/*
 * Runnable that passes a signal string to the signalHandler JavaScript function in the shared
 * whiteboard WebView. If MeetingContext holds no WebView, the safe calls make the run do nothing.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import android.os.Build
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import org.json.JSONObject

class XhMeetingActivitySignalHandler(private val info: String) : Runnable {
    override fun run() {
        // JSONObject.quote turns info into a quoted, escaped JS string literal, so quotes or
        // newlines inside it cannot break the call syntax.
        val script = "javascript:signalHandler(" + JSONObject.quote(info) + ")"
        // evaluateJavascript exists from API 19 on; older devices fall back to loadUrl
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            MeetingContext.commonWhiteboardWebView?.loadUrl(script)
        } else {
            MeetingContext.commonWhiteboardWebView
                ?.evaluateJavascript(
                    script,
                    XhMeetingActivitySignalHandlerCallback
                )
        }
    }
}
