/*
 * Shared X5 WebViewClient whose page-finished callback is empty; all other callbacks keep the
 * library's default behaviour.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlin.jvm.JvmStatic

class DesktopWebViewClient : WebViewClient() {
    companion object {
        val instanze = DesktopWebViewClient()
        @JvmStatic
        fun getInstance(): DesktopWebViewClient = instanze
    }

    override fun onPageFinished(webView: WebView, url: String) {
    }
}
