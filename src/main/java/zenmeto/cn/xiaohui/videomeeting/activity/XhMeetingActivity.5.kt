package zenmeto.cn.xiaohui.videomeeting.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.constraintlayout.widget.Group
import com.blankj.utilcode.util.ScreenUtils
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.lanvalor.xhcommonlib.utils.DateFormatUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.net.URISyntaxException
import java.util.concurrent.TimeUnit
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.videomeeting.base.view.VideoRenderBigView
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingInfo
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.dialog.AlertsDialog
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingProtocol
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import zenmeto.cn.xiaohui.videomeeting.wdget.DragRelativeLayout
import zenmeto.cn.xiaohui.videomeeting.wdget.MeetingWebView
import zenmeto.cn.xiaohui.videomeeting.wdget.ZoomLayout
import zenmeto.cn.xiaohui.log.LogUtils

open class XhMeetingActivity : BaseXhMvpActivity<XhMeetingProtocol.Presenter>(), XhMeetingProtocol.View {
    private var wv4Desktop: MeetingWebView? = null
    private var myCameraViewContent: View? = null
    var disposableHiddenCleanButton: Disposable? = null
    private var isEnterFloatWindow = false
    var loginRequest: LoginRequest? = null
    private var playUrl: String? = null

    companion object {
        private const val LOGIN_REQUEST = "login_request"
        var isNeedReopen = false

        @JvmStatic
        fun goActivity(context: Context, loginRequest: LoginRequest) {
            // Set before the launch. It lives in the companion, so it is shared by every instance
            // in the process.
            isNeedReopen = true
            val intent = Intent(context, XhMeetingActivity::class.java)
            intent.putExtra(LOGIN_REQUEST, loginRequest)
            // NEW_TASK is required when the context is not an Activity, for example an application
            // or service context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    // Methods called from the desktop web page through the "android" JS bridge
    @Keep
    inner class MeetingJsObject {
        @JavascriptInterface
        @Keep
        fun desktopGrantPrivilegeResult(data: String) {
            presenter.sendDesktopGrantPrivilegeResult(data)
        }

        @JavascriptInterface
        @Keep
        @Throws(URISyntaxException::class)
        fun reloadWebView() {
            reloadDesktopWebView()
        }
    }

    private fun hideButtonsInAllOrientation() {
        hideCleanModeButton()
    }

    private fun hideCleanModeButton() {
        unableCleanMode()
        // Cancel any countdown still running so that two timers never drive the same icon at once.
        if (disposableHiddenCleanButton != null) {
            disposableHiddenCleanButton!!.dispose()
        }
        // Counts down the clean mode icon once per second, then enables clean mode after 4 seconds
        disposableHiddenCleanButton = Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Long?> {
                override fun accept(aLong: Long?) {
                    when (aLong) {
                        0L -> findViewById<ImageView>(R.id.ivSwitchCleanMode).setImageResource(R.drawable.icon_clean_able)
                        1L -> findViewById<ImageView>(R.id.ivSwitchCleanMode).setImageResource(R.drawable.icon_clean_able_3)
                        2L -> findViewById<ImageView>(R.id.ivSwitchCleanMode).setImageResource(R.drawable.icon_clean_able_2)
                        3L -> findViewById<ImageView>(R.id.ivSwitchCleanMode).setImageResource(R.drawable.icon_clean_able_1)
                        else -> findViewById<ImageView>(R.id.ivSwitchCleanMode).setImageResource(R.drawable.icon_clean_able)
                    }
                    // Tick 4 comes 4 seconds after the first tick. The else branch has already
                    // reset the icon, and disposing here stops further ticks before clean mode is
                    // switched on.
                    if (4L == aLong) {
                        disposableHiddenCleanButton?.dispose()
                        ableCleanMode()
                    }
                }
            })
        // Also registered here so it is disposed along with the other subscriptions held in
        // compositeDisposable.
        disposableHiddenCleanButton?.let { compositeDisposable.add(it) }
    }

    private fun ableCleanMode() {
        findViewById<Group>(R.id.groupCleanMode).visibility = View.GONE
        findViewById<ImageView>(R.id.ivTopBar).visibility = View.GONE
        findViewById<ImageView>(R.id.ivSwitchCleanMode).setImageResource(R.drawable.icon_clean_able)
    }

    private fun unableCleanMode() {
        findViewById<Group>(R.id.groupMeetingIcons).visibility = View.GONE
        findViewById<Group>(R.id.groupCleanMode).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivTopBar).visibility = View.VISIBLE
    }

    override fun restartTimer(meetingInfo: MeetingInfo) {
        setTvMeetingTimeContent(meetingInfo)
    }

    override fun getMyCameraView(): ViewGroup? {
        // indexOfChild returns -1 when the camera view is null or is not a direct child of
        // dragRlContent. In that case there is no camera view to hand out.
        return if (findViewById<DragRelativeLayout>(R.id.dragRlContent).indexOfChild(myCameraViewContent) == -1) {
            null
        } else {
            myCameraViewContent?.findViewById<ViewGroup>(R.id.flMyCameraContent)
        }
    }

    override fun getLiveView(): ViewGroup {
        return findViewById<VideoRenderBigView>(R.id.flLiveContent)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView(view: WebView?) {
        if (view == null) {
            return
        }
        WebView.setWebContentsDebuggingEnabled(true)
        val settings = view.settings
        view.isHorizontalScrollBarEnabled = false //水平不显示小方块
        view.isVerticalScrollBarEnabled = false //垂直不显示小方块
        settings.javaScriptEnabled = true // 支持js
        settings.domStorageEnabled = true // 开启 DOM storage API 功能
        settings.setAppCacheEnabled(false) // 关闭application Cache功能
        settings.databaseEnabled = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE //关闭webview中缓存
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.setSupportZoom(false) // 设置是否支持变焦
        settings.builtInZoomControls = false // 设置是否使用内置的缩放机制：
        settings.displayZoomControls = false // 隐藏原生的缩放控件
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        view.setBackgroundColor(resources.getColor(R.color.color_222c44))
        // Exposes MeetingJsObject to page scripts as window.android. Only its @JavascriptInterface
        // methods are callable.
        view.addJavascriptInterface(MeetingJsObject(), "android")

        // Appends ";xiaohui" to the default User-Agent so requests from this WebView carry the app
        // marker.
        settings.userAgentString = settings.userAgentString + ";" + "xiaohui"

        // This later call overrides the SINGLE_COLUMN layout set above, so NARROW_COLUMNS is the
        // one in effect.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
        //设置字体大小，默认16
        settings.setDefaultFontSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14F, view.context.resources.displayMetrics).toInt())
        // Initial scale is a percentage: 75 renders the page at three quarters of its size.
        view.setInitialScale(75)
        view.webChromeClient = object : WebChromeClient() {
            override fun onShowCustomView(
                view: View,
                customViewCallback: CustomViewCallback?
            ) {
                // Zooming is allowed only while the page shows a custom full-screen view, and is
                // switched off again when it closes.
                findViewById<ZoomLayout>(R.id.zwv4Desktop).isZoomable = true
            }

            override fun onHideCustomView() {
                findViewById<ZoomLayout>(R.id.zwv4Desktop).isZoomable = false
            }

            override fun onJsAlert(
                view: WebView,
                url: String,
                message: String,
                result: JsResult
            ): Boolean {
                // Posted to the main thread because the dialog is a view operation.
                runOnUiThread {
                    AlertsDialog.newInstance(
                        this@XhMeetingActivity,
                        "",
                        message
                    )
                        .setRightButtonClickAutoDismiss(true)
                        .show()
                }
                // Confirm at once so the page's alert() returns without waiting for the native
                // dialog. Returning true stops the WebView from showing its own dialog.
                result.confirm()
                return true
            }

            //onReceivedTitle获取Web页中的标题
            override fun onReceivedTitle(webView: WebView, s: String) {
                Log.d("webview标题====", s)
            }
        }
    }

    @Throws(URISyntaxException::class)
    private fun reloadDesktopWebView() {
        // Skip the reload while the desktop view is not shown.
        if (findViewById<ZoomLayout>(R.id.zwv4Desktop).visibility != View.VISIBLE) {
            return
        }
        // Screen size comes from MeetingContext, so nothing is loaded before it is initialised.
        if (!MeetingContext.isInit()) return
        // Desktop is requested in 16:9 with the screen width as its height
        val height = MeetingContext.instanceOrNull?.screenWidth
        // For example, screenWidth 1080 gives width 1080 * 16 / 9 = 1920 and height 1080.
        val width = height?.times(16f / 9f)?.toInt()
        val desktopUrl =
            StringUtils.appendUri(
                playUrl,
                "mobileMeeting=true&width=${width}&height=${height}&dpi=${ScreenUtils.getScreenDensityDpi()}"
            )
        wv4Desktop?.loadUrl(desktopUrl)
    }

    private fun quiteMeeting() {
        // With no MeetingContext there is no meeting to leave, so just close the screen.
        if (!MeetingContext.isInit()) {
            isEnterFloatWindow = false
            finish()
            return
        }

        val instanceOrNull = MeetingContext.instanceOrNull
        // A null host flag is treated as not host.
        if (instanceOrNull?.isHost() == true) {
            var showContent: SpannableStringBuilder
            // A missing capture service counts as not sharing the screen.
            val screenShareStatus = presenter.mediaCaptureService?.getScreenShareStatus() ?: false
            if (screenShareStatus) {
                val contentStr = "请选择退出会议的方式\n(结束/离开会议将会停止手机屏幕共享)"
                showContent = SpannableStringBuilder(contentStr)
                // The end index is exclusive, so adding 1 keeps the closing parenthesis inside the
                // grey span.
                showContent.setSpan(
                    ForegroundColorSpan(Color.parseColor("#999999")),
                    contentStr.indexOf("("),
                    contentStr.indexOf(")") + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                showContent = SpannableStringBuilder(getString(R.string.string_meeting_please_choose_exit))
            }
            AlertsDialog.newInstance(
                this,
                "退出会议",
                ""
            ).setSSBContent(showContent)
                .setLeftButtonText(if (MeetingContext.instanceOrNull?.hadNotStarted() == true) "取消会议" else "结束会议")
                .setRightButtonText("离开会议")
                .setRightButtonClickAutoDismiss(true)
                .setLeftListener(object : AlertsDialog.CallbackListener {
                    override fun callback(alertsDialog: AlertsDialog) {
                        LogUtils.v("xhmeeting", "setLeftListener")
                        // Re-read when the button is clicked, so the action follows the current
                        // state even if it changed after the label was picked.
                        if (MeetingContext.instanceOrNull?.hadNotStarted() == true)
                            presenter.cancelMeetingAndFinish()
                        else
                            presenter.endMeetingAndFinish()
                    }
                }).setRightListener(object : AlertsDialog.CallbackListener {
                    override fun callback(alertsDialog: AlertsDialog) {
                        LogUtils.v("xhmeeting", "setRightListener")
                        presenter.leaveMeetingAndFinish()
                    }
                }).show()
        } else {
            val noAlert = instanceOrNull?.meetingInfo?.setting?.disableQuitAlert == false
            if (noAlert) {
                presenter.leaveMeetingAndFinish()
            } else {
                AlertsDialog.newInstance(this as Context, "退出会议", "退出后你将收不到最新的会议信息！")
                    .setRightButtonClickAutoDismiss(true)
                    .setRightWithCheckboxListener(object : AlertsDialog.CallbackWithNoMoreAlertCheckBoxListener {
                        override fun callback(
                            alertsDialog: AlertsDialog,
                            noMoreAlertChecked: Boolean
                        ) {
                            LogUtils.v("xhmeeting", "setRightWithCheckboxListener")
                            // The "no more alert" choice is stored before leaving, so it is kept
                            // even though the screen finishes.
                            if (noMoreAlertChecked) {
                                MeetingService.getInstance()
                                    .setNoMoreAlert()
                            }
                            presenter.leaveMeetingAndFinish()
                        }
                    }).show()
            }
        }
    }

    private fun setMeetingInfo(meetingInfo: MeetingInfo) {
        findViewById<TextView>(R.id.tvMeetingCreatorName).text = loginRequest?.creatorName ?: ""
        // A null or empty remark is shown as "- -".
        this.findViewById<TextView>(R.id.tvMeetingRemark).text =
            if ((loginRequest?.remark
                    ?: "").isEmpty()
            ) "- -" else loginRequest?.remark
        findViewById<TextView>(R.id.tvMeetingTitleContent).text = meetingInfo.naturalName
        setTvMeetingTimeContent(meetingInfo)
        // A null or empty host nickname falls back to the creator name in the meeting key, then to
        // an empty string.
        findViewById<TextView>(R.id.tvMeetingHostName).text = meetingInfo.hostNickname.takeIf {
            !it.isNullOrEmpty()
        } ?: MeetingContext.instanceOrNull?.meetingKey?.creatorName ?: ""
    }

    private fun setTvMeetingTimeContent(meetingInfo: MeetingInfo) {
        val preStartAt = DateFormatUtil.format("yyyy年MM月dd日 HH:mm", meetingInfo.getPreStartAt())
        val preEndAt = DateFormatUtil.format("yyyy年MM月dd日 HH:mm", meetingInfo.getPreEndAt())
        // Start and end use the same pattern and are joined as "start ~ end".
        val timingStr = "$preStartAt ~ $preEndAt"
        findViewById<TextView>(R.id.tvMeetingTimeContent).text = timingStr
    }

    override fun showMeetingInfoAndTimerAfterLogin(meetingInfo: MeetingInfo) {
        setMeetingInfo(meetingInfo)
        // Clears the logout flag once a login has produced meeting info.
        MeetingContext.setLogout(false)
    }

    override fun reloadMeetingInfo(meetingInfo: MeetingInfo) {
        setMeetingInfo(meetingInfo)
    }

    override fun reloadMeetingInfoAndTimer(meetingInfo: MeetingInfo) {
        setMeetingInfo(meetingInfo)
        dismissLoading()
    }

    private fun setAudioVideoButtonState() {
        MeetingContext.instanceOrNull?.let { meetingContext ->
            val host = meetingContext.isHost()
            // A null host flag skips the fetch. Audio and video flags are requested only for a
            // host or participant.
            if (host != null && (host || meetingContext.isParticipant() == true)) {
                presenter.getAudioFrag()
                presenter.getVideoFlag()
            }
        }
    }

    override fun showSubjectInfo(subjectInfo: MeetingInfo) {
        setMeetingInfo(subjectInfo)
    }
}
