/*
 * Lets a signed-in user pick a top-up tier, send a top-up request, and then share the returned
 * image. onCreate shows a bundled HTML page in a rounded WebView and wires the buttons. The amount
 * buttons call selectStatus, which stores the tier in selectedStatus. The charge button runs
 * requestCharge, which sends that tier and stores the returned string in qrCodeUrl. shareBitmap
 * then loads that URL as a Bitmap with Glide, passes it to WXShareUtils.sharePayCode and finishes
 * the screen.
 */
package zenmeto.cn.xiaohui.wallet

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient

import butterknife.OnClick

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_pay_charge_home.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.utils.WXShareUtils
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer

class WalletChargeActivity : BaseNeedLoginBizActivity() {


    /**
     * The tier codes 0–5 are sent as the request's "type" value, not as money amounts;
     * STATUS_CUSTOM is 0.
     */
    companion object {
        private const val STATUS_CUSTOM = 0
        private const val STATUS_20 = 1
        private const val STATUS_50 = 2
        private const val STATUS_100 = 3
        private const val STATUS_200 = 4
        private const val STATUS_500 = 5

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, WalletChargeActivity::class.java)
            context.startActivity(intent)
        }

    }

    /**
     * Written only by selectStatus and read by requestCharge, so a charge sent before any tap
     * carries type 0.
     */
    private var selectedStatus = STATUS_CUSTOM
    val dataSource = ChatServerDataSourceImpl()

    /**
     * Set from a successful top-up response and read by shareBitmap; it stays null until the first
     * success.
     */
    var qrCodeUrl: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any synthetic view reference, such as webView or
        // charge_btn, is touched.
        setContentView(R.layout.activity_pay_charge_home)
        this.reloadPrimaryColor(resources.getColor(R.color.pay_orange))
        //设置圆角
        ClipViewCornerUtil.clipViewCornerByDp(webView, DensityUtil.dp2px(12f))
        val webSettings: WebSettings = webView.getSettings()
        // JavaScript is enabled for the local asset page.
        webView.getSettings().setJavaScriptEnabled(true)
        // A plain WebViewClient makes links open inside this WebView instead of handing them to an
        // external browser.
        webView.setWebViewClient(WebViewClient())
        webView.setWebChromeClient(WebChromeClient())
        //设置此属性，可任意比例缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webView.loadUrl(
            "file:///android_asset/pay_chage_web.html"
        )
        initViewClickEvent()
    }

    private fun initViewClickEvent() {
        toolbar_back.setOnClickListener {
            finish()
        }
        // The dialog is shown and its message set before the request starts, so the wait is
        // covered from the first tap.
        charge_btn.setOnClickListener {
            showLoadingDialog()
            mLoadingDialog?.setMessage(resources.getString(R.string.now_posting))
            requestCharge()
        }
    }

    //请求充值
    fun requestCharge() {
        // Without a token no request is made.
        if (TextUtils.isEmpty(UserService.getInstance().currentUserToken)) {
            return
        }
        // For example, after tapping the 50 button the body is token plus type = 2 (STATUS_50).
        val params = HashMap<String, Any>()
        params["token"] = UserService.getInstance().currentUserToken
        params["type"] = selectedStatus
        // The subscription is tracked in compositeDisposable rather than left unowned.
        compositeDisposable.add(
            RxRetrofitEnhancer.Builder.newBuilder(
                mContext
            )
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .loadData(
                    dataSource.instance.walletInTopup(params)
                )

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe({
                    // The dialog is closed first, then the share is started; the screen finishes
                    // once the share is handed off. A failure only closes the dialog.
                    dismissLoadingDialog()
                    // The response string is used directly as the image URL.
                    qrCodeUrl = it
                    shareBitmap()
                }, { dismissLoadingDialog() })
        )
    }

    @OnClick(
        R.id.charge_amount_custom,
        R.id.charge_amount_20,
        R.id.charge_amount_50,
        R.id.charge_amount_100,
        R.id.charge_amount_200,
        R.id.charge_amount_500
    )
    /**
     * Each id maps one-to-one to a tier constant; other ids are ignored.
     */
    fun onClickedView(view: View) {
        when (view.id) {
            R.id.charge_amount_custom -> selectStatus(STATUS_CUSTOM)
            R.id.charge_amount_20 -> selectStatus(STATUS_20)
            R.id.charge_amount_50 -> selectStatus(STATUS_50)
            R.id.charge_amount_100 -> selectStatus(STATUS_100)
            R.id.charge_amount_200 -> selectStatus(STATUS_200)
            R.id.charge_amount_500 -> selectStatus(STATUS_500)

        }

    }

    /**
     * First resets all six buttons to gray with dark text, then highlights only the chosen one, so
     * exactly one stays highlighted. For example, selectStatus(STATUS_100) stores 3 and turns only
     * charge_amount_100 green with white text. A value outside 0–5 leaves all six gray but is
     * still stored.
     */
    fun selectStatus(status: Int) {
        selectedStatus = status
        charge_amount_20.setBackgroundResource(R.drawable.corners_white_gray_2dp)
        charge_amount_20.setTextColor(resources.getColor(R.color.color_222222))
        charge_amount_50.setBackgroundResource(R.drawable.corners_white_gray_2dp)
        charge_amount_50.setTextColor(resources.getColor(R.color.color_222222))
        charge_amount_100.setBackgroundResource(R.drawable.corners_white_gray_2dp)
        charge_amount_100.setTextColor(resources.getColor(R.color.color_222222))
        charge_amount_200.setBackgroundResource(R.drawable.corners_white_gray_2dp)
        charge_amount_200.setTextColor(resources.getColor(R.color.color_222222))
        charge_amount_500.setBackgroundResource(R.drawable.corners_white_gray_2dp)
        charge_amount_500.setTextColor(resources.getColor(R.color.color_222222))
        charge_amount_custom.setBackgroundResource(R.drawable.corners_white_gray_2dp)
        charge_amount_custom.setTextColor(resources.getColor(R.color.color_222222))
        when (status) {
            STATUS_CUSTOM -> {
                charge_amount_custom.setBackgroundResource(R.drawable.corners_green_gray_2dp)
                charge_amount_custom.setTextColor(resources.getColor(R.color.white))
            }
            STATUS_20 -> {
                charge_amount_20.setBackgroundResource(R.drawable.corners_green_gray_2dp)
                charge_amount_20.setTextColor(resources.getColor(R.color.white))
            }
            STATUS_50 -> {
                charge_amount_50.setBackgroundResource(R.drawable.corners_green_gray_2dp)
                charge_amount_50.setTextColor(resources.getColor(R.color.white))
            }
            STATUS_100 -> {
                charge_amount_100.setBackgroundResource(R.drawable.corners_green_gray_2dp)
                charge_amount_100.setTextColor(resources.getColor(R.color.white))
            }
            STATUS_200 -> {
                charge_amount_200.setBackgroundResource(R.drawable.corners_green_gray_2dp)
                charge_amount_200.setTextColor(resources.getColor(R.color.white))
            }
            STATUS_500 -> {
                charge_amount_500.setBackgroundResource(R.drawable.corners_green_gray_2dp)
                charge_amount_500.setTextColor(resources.getColor(R.color.white))
            }
        }
    }

    private fun shareBitmap() {
        // A null or blank URL shows a toast and closes the screen without loading anything.
        if (qrCodeUrl.isNullOrBlank()) {
            ToastUtil.getInstance().showToast("数据有误")
            finish()
            return
        }
        // Glide loads the URL asynchronously as a full Bitmap; there is no failure callback, so if
        // the load fails the screen stays open.
        GlideApp.with(this)
            .asBitmap()
            .load(qrCodeUrl)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    WXShareUtils.sharePayCode(
                        this@WalletChargeActivity,
                        resource
                    )
                    // Finishing happens only after the bitmap arrives and has been handed to the
                    // share call.
                    finish()
                }
            })
    }

}
