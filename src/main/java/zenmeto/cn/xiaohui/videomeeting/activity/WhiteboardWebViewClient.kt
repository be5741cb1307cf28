/*
 * WebView client that reloads every navigated URL into the same view; the other two overrides only
 * call the base behaviour.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * 监听网页加载
 */
class WhiteboardWebViewClient  : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // 对所有的URL进行重新加载
        view.loadUrl(url)
        // True tells the WebView the navigation is handled here.
        return true
    }

    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        return super.shouldInterceptRequest(view, url)
    }

}
