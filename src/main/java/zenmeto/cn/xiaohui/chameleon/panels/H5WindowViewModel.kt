/*
 * Adapter item that shows a panel's web page inside a list row. The view holder loads the panel
 * link with the user token and company name added as query parameters. It sizes the WebView from a
 * fixed dp height in the panel properties, or else from a stored content height. A second after a
 * page finishes, it measures the page and reports the height to the adapter listener in a Bundle.
 * A later rebind with an Int payload stores that height on the item, so the next full bind reuses
 * it.
 */
package zenmeto.cn.xiaohui.chameleon.panels

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.DensityUtils
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.widget.ChameleonWebView
import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.MultiAdapterModelWrapper

class H5WindowViewModel(pojo: PanelPojo, val fastAdapterListener: FastAdapterItemChildClickListener?) :
    MultiAdapterModelWrapper<PanelPojo, H5WindowViewModel, H5WindowViewModel.ViewHolder>(
        pojo
    ) {

    /**
     * Height received through a rebind payload. Null or 0 means unknown, and initView replaces it
     * with WRAP_CONTENT before applying it to the WebView.
     */
    private var factualHeight: Int? = null

    override fun transform() {}

    override fun getType(): Int {
        return R.id.fastadapter_panel_h5_window_id
    }

    override fun getViewHolder(v: View): ViewHolder = ViewHolder(v)

    override fun getLayoutRes(): Int = R.layout.item_panel_h5_window

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<H5WindowViewModel>(view) {

        private val context: Context = itemView.context
        private val webView: ChameleonWebView = itemView.findViewById(zenmeto.cn.xiaohui.rc.R.id.webView)

        override fun unbindView(item: H5WindowViewModel) {
        }

        @SuppressLint("SetJavaScriptEnabled")
        override fun bindView(item: H5WindowViewModel, payloads: List<Any>) {
            LogUtils.v("H5_WINDOW", "bindView position $position pojo ${item.model}")

            // Empty payloads mean a full bind, which reconfigures the WebView and reloads the
            // page. A non-empty list only adjusts the height and does not reload.
            if (payloads.isEmpty()) {
                initView(item, adapterPosition)

                val moduleHeight = getDataUrlHeight(item)
                // -1 is the "no fixed height" result of getDataUrlHeight. For example, a property
                // value of "200" sets the height to dp2px(200f).
                if (moduleHeight != -1) {
                    LogUtils.v("H5_WINDOW", "bindView set moduleHeight $moduleHeight")
                    webView.layoutParams.height = DensityUtils.dp2px(moduleHeight.toFloat())
                }
            } else {
                LogUtils.v("H5_WINDOW", "有payload 1")
                val moduleHeight = getDataUrlHeight(item)
                // A fixed module height always wins over any payload height.
                if (moduleHeight != -1) {
                    webView.layoutParams.height = DensityUtils.dp2px(moduleHeight.toFloat())
                } else {
                    (payloads.getOrNull(0) as? Int)?.let { height ->
                        LogUtils.v("H5_WINDOW", "有payload 2, height: $height")
                        // The payload height is kept on the item for the next full bind, while the
                        // view itself is set to -2 (WRAP_CONTENT) for now.
                        item.factualHeight = height
                        webView.layoutParams.height = -2
                    }
                }
            }
        }

        @SuppressLint("SetJavaScriptEnabled")
        private fun initView(item: H5WindowViewModel, adapterIndex: Int) {
            // 设置相关属性
            webView.settings?.apply {
                javaScriptEnabled = true
            }

            // Exposed to page script as "mobile", so the page can call mobile.getBodyHeight(h) or
            // mobile.onGetWebContentHeight(type, h). The callback only logs the value and does not
            // change the layout.
            webView.addJavascriptInterface(MobileParamJsInterface(object :
                MobileParamJsInterfaceCallback {
                override fun onHeightReceived(height: Int) {
                    LogUtils.v(
                        "H5_WINDOW",
                        "getBodyHeight, height=${height} , adapterPosition: ${this@ViewHolder.adapterPosition}"
                    )
                }
            }), "mobile")
            // 设置Web视图客户端

            webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(webView: WebView?, url: String?) {
                    super.onPageFinished(webView, url)

                    // The page is measured one second after it finishes. contentHeight times scale
                    // gives the height in view pixels: 500 with a scale of 2.0 gives 1000,
                    // truncated to an Int below.
                    Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                        override fun run() {
                            val contentHeight = (webView?.contentHeight ?: 0)
                            val scale = webView?.scale ?: 0f
                            val height = contentHeight * scale
                            LogUtils.v(
                                "H5_WINDOW",
                                "onFinished 调了 ~~~, content height: ${contentHeight} , scale: $scale, adapterIndex: $adapterIndex"
                            )

                            // adapterIndex is the position captured when initView ran, not the
                            // holder's current position, so the listener gets the index from bind
                            // time.
                            item.fastAdapterListener?.onItemChildClick(
                                this@H5WindowViewModel.getType(),
                                adapterIndex,
                                this@H5WindowViewModel,
                                webView!!,
                                itemView,
                                Bundle().apply {
                                    putInt("height", height.toInt())
                                }
                            )

                        }
                    }, 1000)

                }

                // Returning false lets the WebView load every navigation itself.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    return false
                }

                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    return false
                }

                // Any certificate error cancels the load.
                override fun onReceivedSslError(webView: WebView?, sslErrorHandler: SslErrorHandler, sslError: SslError) {
                    sslErrorHandler.cancel()
                }
            }

            // A stored height of 0 is treated like null, so a collapsed row is never reused as a
            // height.
            if (item.factualHeight == null || item.factualHeight == 0) {
                LogUtils.v("H5_WINDOW", "init factualHeight")
                item.factualHeight = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            // factualHeight was assigned just above when missing, so this always gets a value.
            webView.layoutParams.height = item.factualHeight ?: throw NullPointerException()

            val dataUrl = getDataUrl(item)
            LogUtils.v("H5_WINDOW", "bindView url $dataUrl")
            webView.loadUrl(dataUrl)
        }

        private fun getDataUrl(item: H5WindowViewModel): String {
            // A null link becomes an empty string, and both parameters are still appended to it.
            var link = item.pojo.text1 ?: ""

            val companyName = ChatServerService.getInstance().currentChatServer?.companyName ?: ""
            val token = UserService.getInstance().currentUserToken ?: ""
            // Uri.encode escapes the values so reserved characters cannot break the query. A
            // missing token or company name is sent as an empty value.
            link = StringUtils.appendUri(link, "token=${Uri.encode(token)}")
            link = StringUtils.appendUri(link, "companyName=${Uri.encode(companyName)}")
            return link
        }

        private fun getDataUrlHeight(item: H5WindowViewModel): Int {
            val pojo = item.pojo
            val properties = pojo.properties
            // A missing properties map, a missing key, or a non-numeric value all give -1.
            return properties?.get("H5_module_height")?.toIntOrNull() ?: -1
        }

        inner class MobileParamJsInterface(private val callback: MobileParamJsInterfaceCallback) {
            @JavascriptInterface
            fun onGetWebContentHeight(type: String, height: Int) {
                callback.onHeightReceived(height)
            }

            @JavascriptInterface
            fun getBodyHeight(height: Int) {
                callback.onHeightReceived(height)
            }
        }

    }

    companion object {
        const val TAG = "H5WindowViewModel"
    }

}
