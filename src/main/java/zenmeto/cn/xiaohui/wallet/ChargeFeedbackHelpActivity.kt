/*
 * Shows a charge-feedback help page by loading a bundled HTML asset into a rounded-corner web
 * view. Script support and a wide, fitted viewport are turned on, and the back control closes the
 * activity.
 */
package zenmeto.cn.xiaohui.wallet

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil
import kotlinx.android.synthetic.main.activity_charge_feedback_help.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil
import zenmeto.cn.xiaohui.utils.clickWithTrigger

/**
 * ARouter uses this path to open the activity by path instead of by class.
 */
@Route(path = "/me/wallet/feedback_help")
class ChargeFeedbackHelpActivity : BaseNeedLoginBizActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge_feedback_help)
        initView()
        initListener()
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun initView() {
        tvTitle.text = Cxt.getStr(R.string.ndb_charge_feedback_help_title)

        ClipViewCornerUtil.clipViewCornerByDp(webHelp, DensityUtil.dp2px(12.0f))

        val webHelpSettings = webHelp.settings
        webHelpSettings.javaScriptEnabled = true
        // Wide viewport together with overview mode fits the page width to the screen.
        webHelpSettings.useWideViewPort = true
        webHelpSettings.loadWithOverviewMode = true
        // A plain WebViewClient keeps link navigation inside this web view rather than handing it
        // to a browser.
        webHelp.webViewClient = WebViewClient()
        webHelp.webChromeClient = WebChromeClient()
        webHelp.loadUrl("file:///android_asset/chage_feedback_web.html")
    }

    private fun initListener() {
        llBack.clickWithTrigger {
            finish()
        }
    }
}
