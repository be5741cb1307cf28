/*
 * Logs page load progress and JavaScript console messages from a Tencent X5 WebView while keeping
 * the default WebChromeClient handling. A single eagerly created instance is shared through
 * getInstance().
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import com.lanvalor.xhcommonlib.utils.Log
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import kotlin.jvm.JvmStatic
import zenmeto.cn.xiaohui.log.LogUtils

class DesktopWebChromeClient : WebChromeClient() {
    companion object {
        val instanze = DesktopWebChromeClient()
        /**
         * JvmStatic lets Java callers use getInstance() without going through Companion.
         */
        @JvmStatic
        fun getInstance(): DesktopWebChromeClient {
            return instanze
        }
    }

    //获取H5回调信息
    override fun onProgressChanged(webView: WebView?, newProgress: Int) {
        super.onProgressChanged(webView, newProgress)
        Log.d("--->", "onProgressChanged..." + newProgress)
    }

    // 获取h5回调的信息
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // Assumes the SDK never passes a null message, since !! would throw.
        LogUtils.v("--->", "onConsoleMessage: " + consoleMessage!!.message())
        return super.onConsoleMessage(consoleMessage)
    }
}
