/*
 * Shows a remote update-tip page in a WebView and lets that page call back into the app. initData
 * sets up the WebView, registers the activity as a JavaScript object named "xiaohui", loads the
 * page, and stores an HTML message through IMChatDataDao under the robot title string. When the
 * page calls xiaohui.toUpdateApp(), AboutActivity opens.
 */
package zenmeto.cn.xiaohui.scan.newscan

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import kotlin.jvm.JvmStatic

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.BaseTitleActivity
import zenmeto.cn.xiaohui.user.AboutActivity

class ScanUpdateActivity: BaseTitleActivity() {
    private val TAG = "ScanUpdateActivity"
    companion object {
        @JvmStatic
        fun toActivity(activity: Activity) {
            val intent = Intent(activity, ScanUpdateActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_scan_update)

        setContentView(initContentView(getString(R.string.scan_update_app_title), R.layout.activity_scan_update));
        setViewTopRoundWhite()

        // Must run after the content view is set, because it looks up R.id.webView in that view.
        initData()


    }

    @SuppressLint("JavascriptInterface")
    private fun initData() {
        val webView = findViewById<WebView>(R.id.webView)

        // 设置与Js交互的权限
        val webSetting = webView.settings
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = WebChromeClient()
        webSetting.useWideViewPort = true // 关键点
        webSetting.loadWithOverviewMode = true
        webSetting.javaScriptEnabled = true
        webView.addJavascriptInterface(this, "xiaohui")
        webView.loadUrl("https://app.example/html/help/updateTip.html");
        val html =
            "<p style=\"font-size: 36px; color: #000000;\"><img  src=\"file:///android_asset/function_wift_conference.png\" height=\"76\" width=\"76\"/ " +
                    "align=\"baseline\">  断网提醒</p>\n" +
                    "<div></div><div style=\"font-size: 14px; color: ##333333\">当前网络已断开，请检查网络设置</div>" +
                    "<span>\u00a0•</span><font color= " + "'#4178ff'" + ">我知道了</font>"
        IMChatDataDao.getInstance().saveScanUpdateAppTip(html,getString(R.string.user_im_robot_title))
    }

    @JavascriptInterface
    fun toUpdateApp() {
        LogUtils.i(TAG,"toUpdateApp: ")
        startActivity(Intent(this@ScanUpdateActivity, AboutActivity::class.java))
    }

}
