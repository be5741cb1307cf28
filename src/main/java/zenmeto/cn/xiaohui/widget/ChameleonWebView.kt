/*
 * A WebView subclass that sets up its web settings once when built and shares vertical touch
 * gestures with scrolling parents. All three constructors lead to the three-argument one, which
 * calls initView after the superclass is built. After that, onTouchEvent decides for each event
 * whether parent views may intercept it.
 */
package zenmeto.cn.xiaohui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebSettings
import android.webkit.WebView

class ChameleonWebView : WebView {
    constructor(context: Context) : this(context, null)
    /**
     * Supplies android.R.attr.webViewStyle as the default style attribute, so views inflated from
     * XML still get the platform WebView styling.
     */
    constructor(context: Context, attributesSet: AttributeSet?) : this(context, attributesSet, android.R.attr.webViewStyle)
    constructor(context: Context, attributesSet: AttributeSet?, styleId: Int) : super(context, attributesSet, styleId) {
        initView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initView(){
        // The mixed content mode is set only above API level 21 here; compatibility mode lets a
        // secure page load some insecure subresources.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        settings.javaScriptEnabled = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.useWideViewPort = true
        settings.setSupportMultipleWindows(true)
        settings.setAppCacheEnabled(true)
        settings.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.setGeolocationEnabled(true)
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        settings.loadWithOverviewMode = true
        settings.domStorageEnabled = true
        settings.setAllowFileAccess(false)
        settings.pluginState = WebSettings.PluginState.ON_DEMAND

    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // If the page is taller than the view (for example a scroll range of 2400 px against a
        // measured height of 800 px), parents are told not to intercept, so the page scrolls
        // itself; otherwise parents may take the gesture.
        requestDisallowInterceptTouchEvent(this.computeVerticalScrollRange() > measuredHeight)
        return super.onTouchEvent(event)
    }
}
