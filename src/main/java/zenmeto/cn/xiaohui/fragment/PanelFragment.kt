/*
 * Hosts a Tencent X5 WebView that shows the URL given to newInstance, with the current user token,
 * company name and chat server id added as query parameters. onCreateView inflates the layout, and
 * initView binds the views, configures the WebView client, settings and chrome client, loads the
 * URL, and then decides from the need_toolbar parameter whether to show the toolbar or a
 * status-bar placeholder. The chrome client writes the page title and load progress into tvTitle
 * and progressBar. initJsInjector builds a presenter that page scripts reach through the name
 * powerbabe; it can change titles, colors and back buttons, copy text, save images and open the
 * outer browser.
 */
package zenmeto.cn.xiaohui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.ImageUtils
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Log
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.AbstractWebJsObjectPresenter
import zenmeto.cn.xiaohui.cloudaccount.CommonWebJsObjectInjector
import zenmeto.cn.xiaohui.cof.util.AppUtil
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.StringUtils

/**
 * 功能面板
 */
@Deprecated("已经过时了")
class PanelFragment : AbstractMainActivityFragment() {

    /**
     * Shown in tvTitle when the view is built, with null shown as empty text; later page titles
     * from onReceivedTitle replace it.
     */
    var title: String? = null

    /**
     * Assigned in initView, so reading it before onCreateView has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mWebView: WebView

    lateinit var progressBar: ProgressBar

    lateinit var tvTitle: TextView

    /**
     * Read once from the fragment arguments under KEY_URL and then cached; missing arguments or a
     * missing key give an empty string.
     */
    val url: String by lazy {
        arguments?.getString(KEY_URL) ?: ""
    }

    /**
     * initView must run before the view is returned, because it assigns the lateinit view fields
     * that callbacks use later.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.fragment_panel, container, false)
        initView(contentView)
        return contentView
    }

    @SuppressLint("SetTextI18n")
    private fun initView(contentView: View) {
        mWebView = contentView.findViewById<WebView>(R.id.webview)
        progressBar = contentView.findViewById<ProgressBar>(R.id.progressBar)
        tvTitle = contentView.findViewById<TextView>(R.id.tvTitle)

        tvTitle.run {
            text = title?:""
        }
        // The back area only moves through WebView history; when there is no history a tap does
        // nothing.
        contentView.findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener {
            val canGoBack = mWebView.canGoBack()
            if (canGoBack) {
                view!!.findViewById<WebView>(R.id.webview).goBack()
            }
        }
        reloadPrimaryColor(contentView)

        initWebView(contentView)
        // Missing server or user data becomes an empty string, but a null chatServerId is turned
        // into the text "null" by toString.
        val companyName = ChatServerService.getInstance()?.currentChatServer?.companyName?:""
        val token = UserService.getInstance()?.currentUserToken?:""
        val chatServerId = ChatServerService.getInstance()?.currentChatServerId
        // Each value is passed through Uri.encode so reserved characters cannot split the query,
        // for example a token "a&b" is sent as "a%26b".
        var newUrl = StringUtils.appendUri(url, "token=${Uri.encode(token)}")
        newUrl = StringUtils.appendUri(newUrl, "companyName=${Uri.encode(companyName)}")
        newUrl = StringUtils.appendUri(newUrl, "chatServerId=${Uri.encode(chatServerId.toString())}")
        mWebView.loadUrl(newUrl)

        // The toolbar decision reads the final URL, so need_toolbar has to already be in the URL
        // argument.
        handleToolbarVisibleFromParam(contentView, newUrl)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView(contentView: View) {
        mWebView.webViewClient = object : WebViewClient() {

            // Returning true means the WebView never navigates on its own: http and https links
            // are reloaded with the headers from AppUtils.getShopWebviewReferer(), and other
            // schemes such as tel: are handed to another app through ACTION_VIEW. Exceptions, such
            // as no app handling the scheme, are swallowed, so the tap has no visible effect.
            override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
                try {
                    if (!(url?:"").startsWith("http://") && !(url?:"").startsWith("https://")) {
                        //处理非http开通的链接，这类链接通常情况，用户不安装第三方APP，不可用
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                    } else {
                        webView?.loadUrl(url, AppUtils.getShopWebviewReferer())
                    }
                } catch (e: Exception) {
                }
                return true
            }
            // Any certificate error cancels the load instead of proceeding.
            override fun onReceivedSslError(webView: WebView?, sslErrorHandler: SslErrorHandler, sslError: SslError?) {
                //证书错误时取消加载
                sslErrorHandler.cancel()
            }

            override fun onPageFinished(webView: WebView?, s: String?) {
                super.onPageFinished(webView, s)
                LogUtils.v(TAG, "onPageFinished: webView?.canGoBack() ${webView?.canGoBack()}")
            }

            override fun shouldInterceptRequest(webView: WebView?, url: String?): WebResourceResponse? {
                return super.shouldInterceptRequest(webView, url)
            }


        }
        // Wide viewport together with overview mode fits the page to the screen width, zoom works
        // while the native zoom buttons stay hidden, and the ";xiaohui" user-agent suffix lets
        // pages detect that they are running inside the app.
        val setting = mWebView.settings
        setting.javaScriptEnabled = true
        setting.apply {
            javaScriptEnabled = true
            setSupportZoom(true) // 支持缩放
            builtInZoomControls = true // 设置内置的缩放控件
            setDisplayZoomControls(false) // 隐藏原生的缩放控件
            useWideViewPort = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            loadWithOverviewMode = true
            domStorageEnabled = true;
            setUserAgent(setting.userAgentString + ";xiaohui")
        }

        setWebChromeClient()
    }

    private fun setWebChromeClient() {
        mWebView.setWebChromeClient(object : WebChromeClient(){
            override fun onReceivedTitle(webView: WebView?, title: String?) {
                super.onReceivedTitle(webView, title)

                tvTitle.run {
                    text = title
                }

            }

            // At 100 the bar is hidden; any other value shows the bar and sets its progress.
            override fun onProgressChanged(webView: WebView?, newProgress: Int) {
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE
                } else {
                    progressBar.visibility = View.VISIBLE
                    progressBar.progress = newProgress
                }
            }
        })

    }

    /**
     * A blank argument falls back to the page currently shown in the WebView.
     */
    internal fun openOuterBrowser(url:String) {
        val uri = if (StringUtils.isBlank(url)) {
            Uri.parse(mWebView.url)
        }
        else
            Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }
    private fun initJsInjector() {
        val injector = CommonWebJsObjectInjector(object: AbstractWebJsObjectPresenter() {
            // Bridge methods are invoked off the UI thread, so the script is posted to the
            // WebView's thread before evaluation.
            override fun evaluateJs(javascript: String?) {
                mWebView.post {
                    mWebView.evaluateJavascript("javascript:$javascript"
                    ) { }
                }
            }

            override fun showLongClickDialog(url: String?) {

            }

            override fun qrCode(data: String?) {
                if (activity != null) {
                }

            }

            // Empty or null data copies the current page URL instead.
            override fun copy(data: String?) {
                CommonUtils.copy(activity, if (data.isNullOrEmpty()) mWebView.url else data)
                shortToast("复制成功")
            }

            override fun openBrowser(url: String) {
                openOuterBrowser(url = url)
            }

            override fun showShareView() {
            }

            // Throws if the fragment is no longer attached to an activity.
            override fun getContext(): Activity = activity!!

            // Uses the fragment's detached state as the presenter's destroyed state.
            override fun isDestroyed(): Boolean = isDetached

            override fun showToolbarBack() {
                this@PanelFragment.view!!.findViewById<ImageView?>(R.id.ivBack)?.run {
                    visibility = View.VISIBLE
                }
            }


            override fun hideToolbarBack() {
                this@PanelFragment.view!!.findViewById<ImageView?>(R.id.ivBack)?.run {
                    visibility = View.GONE
                }
            }

            override fun setTitleText(title: String?) {
                tvTitle.run {
                    text = title
                }
            }

            override fun showCloseBtn() {
            }

            override fun hideCloseBtn() {
            }

            // A non-empty color is parsed and applied; if parsing fails, the error is logged and
            // the toolbar keeps its color. An empty color falls back to the skin's titleBarColor.
            override fun reloadPrimaryColor(color: String?) {
                if (!color.isNullOrEmpty()) {
                    try {
                        val titleBarColor = CommonUtils.parseColor(color)
                        setToolbarColor(titleBarColor = titleBarColor)
                    } catch (e: java.lang.Exception) {
                        Log.e("PanelFragment", e.message, e)

                    }
                } else {
                    val skinEntity = SkinService.getSkinEntity()
                    val titleBarColor = CommonUtils.parseColor(skinEntity.titleBarColor)
                    setToolbarColor(titleBarColor = titleBarColor)
                }
            }

            override fun savePromotionQRCode(base64: String?) {
                // The base64 text is decoded to bytes, then to a bitmap, then saved to the album
                // as JPEG; a non-null save result counts as success.
                if (ImageUtils.save2Album(ImageUtils.bytes2Bitmap(EncodeUtils.base64Decode(base64)), Bitmap.CompressFormat.JPEG) != null) {
                    ToastUtil.getInstance().showToast(R.drawable.icon_msg_success, context.getString(R.string.common_save_success))
                }
                else
                    ToastUtil.getInstance().showToast(R.drawable.icon_msg_failed, context.getString(R.string.common_save_failed))
            }

            override fun webViewGoBack() {
                this@PanelFragment.view!!.findViewById<WebView>(R.id.webview).goBack()
            }

            override fun setTitleTextColor(color: Int) {
                tvTitle.setTextColor(color)
            }
        })
        // Exposes the injector to page scripts as window.powerbabe.
        mWebView.addJavascriptInterface(injector, "powerbabe")
    }

    /**
     * 初始化工具条ui
     */
    internal fun setToolbarColor(titleBarColor: Int) {
        // The status bar color can only be set on API 21 and above; the toolbar is looked up in
        // the activity, not in this fragment's layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity?.window?.statusBarColor = titleBarColor
        }
        //设置导航栏的颜色
        val toolbar = activity?.findViewById(R.id.toolbar) as Toolbar?
        toolbar?.run {
            background = ColorDrawable(titleBarColor)
        }
    }

    /**
     * Lets the host ask whether a back press should go to WebView history.
     */
    fun canGoBack(): Boolean  {
        return mWebView.canGoBack()
    }

    /**
     * Does nothing when there is no history, so the caller must handle that case itself.
     */
    fun goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        }
    }

    /**
     * 根据url参数，确定是否显示toolbar,没有toolbar,显示一个占位view 来支持状态栏样式
     */
    private fun handleToolbarVisibleFromParam(contentView: View, url: String?) {
        // With no URL, the toolbar and placeholder keep their inflated visibility.
        if (url.isNullOrEmpty()) {
            return
        }
        var needToolBar = true
        val uri = Uri.parse(url)
        val queryParameter = uri.getQueryParameter("need_toolbar")
        // Only the exact value "false" hides the toolbar; "need_toolbar=False" or a missing
        // parameter keeps it.
        if ((queryParameter ?: "") == "false") {
            needToolBar = false
        }
        if (needToolBar) {
            contentView.findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
            contentView.findViewById<View>(R.id.vDummyStatusBar).visibility = View.GONE
            return
        } else {
            val toolbar = contentView.findViewById<Toolbar>(R.id.toolbar)
            toolbar.visibility = View.GONE
            contentView.findViewById<View>(R.id.vDummyStatusBar).visibility = View.VISIBLE
            // The placeholder gets the status bar height so page content does not sit under the
            // status bar.
            val height = AppUtil.getStatusBarHeight(context)
            contentView.findViewById<View>(R.id.vDummyStatusBar).layoutParams.height = height
        }
    }

    companion object {
        private const val KEY_URL = "KEY_URL"

        @JvmStatic
        fun newInstance(url: String): PanelFragment {
            val bundle = Bundle()
            bundle.putString(KEY_URL, url)
            val fragment = PanelFragment()
            fragment.arguments = bundle
            return fragment
        }

        private const val TAG = "PanelFragment"
    }
}
