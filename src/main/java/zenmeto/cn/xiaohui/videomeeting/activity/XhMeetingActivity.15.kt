package zenmeto.cn.xiaohui.videomeeting.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import java.io.Serializable
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest
import zenmeto.cn.xiaohui.videomeeting.bean.event.WhiteboardAllEvent
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingProtocol
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import zenmeto.cn.xiaohui.videomeeting.wdget.MeetingWebView
import zenmeto.cn.xiaohui.videomeeting.wdget.ZoomLayout
import org.json.JSONArray
import org.json.JSONObject

class XhMeetingActivity : BaseXhMvpActivity<XhMeetingProtocol.Presenter>(), XhMeetingProtocol.View {

    private var loginRequest: LoginRequest? = null

    private var createWhiteboardData: String? = null

    private var whiteboardShareEvent: WhiteboardAllEvent? = null

    /**
     * The edit flags are reapplied on every call, even when the board is already visible. The
     * WebView lives in MeetingContext and is reused across calls; the page is loaded only while
     * isWhiteboardOpen is not true.
     */
    private fun showWhiteboard(needReAdd: Boolean) {
        userPauseVideoPlay()
        MeetingContext.commonWhiteboardWebView?.setCanEdit(true)
        findViewById<ZoomLayout>(R.id.zlWhiteboard).setCanEdit(false)
        findViewById<ZoomLayout>(R.id.zlWhiteboard).setDisableOnePointMove(true)
        // When already visible, the early return leaves the existing WebView and its page
        // untouched.
        if (findViewById<ZoomLayout>(R.id.zlWhiteboard).visibility == View.VISIBLE) {
            return
        }
        findViewById<ZoomLayout>(R.id.zlWhiteboard).visibility = View.VISIBLE
        if (MeetingContext.commonWhiteboardWebView == null) {
            MeetingContext.commonWhiteboardWebView = MeetingWebView(applicationContext)
        }
        MeetingContext.commonWhiteboardWebView?.setCanEdit(true)
        // A View can have only one parent, so the shared WebView is detached from any earlier
        // container before addView below.
        MeetingContext.commonWhiteboardWebView?.let {
            initWhiteboardWebView(it, needReAdd)
            (it.parent as? ViewGroup)?.removeAllViews()
        }

        MeetingContext.commonWhiteboardWebView?.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
        )
        resetWhiteboardShow()
        findViewById<ZoomLayout>(R.id.zlWhiteboard).removeAllViews()
        findViewById<ZoomLayout>(R.id.zlWhiteboard).addView(MeetingContext.commonWhiteboardWebView)
        // A reused WebView that is already open keeps its loaded page and state, so the URL is not
        // loaded again.
        if (MeetingContext.instanceOrNull?.isWhiteboardOpen != true) {
            MeetingContext.commonWhiteboardWebView?.apply {
                val domain = MeetingService.instance.meetingOperationService?.meetingHost
                loadUrl("$domain/meeting-whiteboard")
            }

        }
        MeetingContext.instanceOrNull?.isWhiteboardOpen = true
        showWaterMark()
    }

    /**
     * desc  : 关闭白板接口成功
     */
    override fun closeWhiteboardSuccess() {
        closeWhiteboardClearCatch()
        // The watermark is hidden only when the empty-host or meeting-info panel is showing.
        if (findViewById<LinearLayout>(R.id.llHostEmpty).visibility == View.VISIBLE
            || findViewById<ConstraintLayout>(R.id.llMeetingInfo).visibility == View.VISIBLE
        ) {
            hideWaterMark()
        }
    }

    /**
     * desc  :  teamwork 数据填充
     */
    override fun getWhiteboardTeamworkSuccess(whiteboardTeamwork: String) {
        val teamWorkObject = JSONObject()
        teamWorkObject.put("type", "teamWork")
        // Throws JSONException if whiteboardTeamwork is not a JSON object.
        teamWorkObject.putOpt("data", JSONObject(whiteboardTeamwork))
        signalHandler(teamWorkObject.toString())
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun initWhiteboardWebView(webView: WebView, isNeedReopen: Boolean) {
        webView.settings.let {
            it.javaScriptEnabled = true
            // 如果访问的页面中要与Javascript 交互，则webview必须设置支持Javascript
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                it.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            it.setSupportZoom(true) // 支持缩放
            it.builtInZoomControls = true
            it.displayZoomControls = false
            it.useWideViewPort = true
            it.setSupportMultipleWindows(true)
            it.setAppCacheEnabled(true) // 开启 Application Caches 功能
            it.setGeolocationEnabled(true)
            it.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
            it.cacheMode = WebSettings.LOAD_NO_CACHE
            it.javaScriptCanOpenWindowsAutomatically = true
            it.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            it.loadWithOverviewMode = true
            it.domStorageEnabled = true
            it.allowFileAccess = false
            it.pluginState = WebSettings.PluginState.ON_DEMAND
        }
        // On a reopen, realLoadFinish is set true so ready() will not upload the info again. The
        // old "powerbabe" binding is removed before the new one is added.
        if (isNeedReopen) {
            realLoadFinish = true
            webView.removeJavascriptInterface("powerbabe")
        }
        // JavaScript reaches VideoMeetingWhiteboard as window.powerbabe. @Keep on these classes
        // keeps their method names so the page can still call them.
        webView.addJavascriptInterface(VideoMeetingWhiteboard(), "powerbabe")
        webView.webViewClient = WhiteboardWebViewClient()
        showSwitchLoading(getString(R.string.loading))
    }

    private var realLoadFinish = false

    private val drawingCatchList = ArrayList<JSONObject>()

    /**
     * Order matters: meeting info and members go first, then create or share data, then any
     * drawings cached before the page was ready. realLoadFinish is set last so ready() uploads
     * only once per load.
     */
    fun realUploadWhiteboardInfo() {
        sendMeetingBaseInfo()
        sendWhiteboardMemberInfo()

        // Only the host with create data sends "create" and stores its instanceId. Everyone else
        // replays the share event, and a null instanceId is sent as an empty string.
        if (MeetingContext.instanceOrNull?.isHost == true && createWhiteboardData != null) {
            val dataObject = JSONObject(createWhiteboardData)
            val jsonObject = JSONObject()
            jsonObject.put("type", "create")
            jsonObject.put("data", dataObject)
            signalHandler(jsonObject.toString())
            if (dataObject.has("instanceId")) {
                MeetingContext.instanceOrNull?.whiteboardInstanceId = dataObject.optString("instanceId")
                presenter.getWhiteboardTeamwork(MeetingContext.instanceOrNull?.whiteboardInstanceId ?: "")
            }
        } else {
            whiteboardShareEvent?.data?.let {
                signalHandler(it.toString())
            }
            presenter.getWhiteboardTeamwork(MeetingContext.instanceOrNull?.whiteboardInstanceId ?: "")
        }
        if (drawingCatchList.size > 0) {
            for (cachedDrawing in drawingCatchList) {
                val json = cachedDrawing.toString()

                val oldTimeMillis = System.currentTimeMillis()
                // Removes the quotes that surround a brace so nested objects held as strings are
                // not sent as quoted text.
                val replaceEnd = json.replace("\"{", "{").replace("}\"", "}")
                LogUtils.d("xhmeeting", "replaceEnd 1 : ${System.currentTimeMillis() - oldTimeMillis}")
                signalHandler(replaceEnd)

            }
            drawingCatchList.clear()
        }
        realLoadFinish = true

    }

    private fun sendMeetingBaseInfo() {
        val jsonObject = JSONObject()
        val itemObject = JSONObject()
        itemObject.put("domain", MeetingService.instance.meetingOperationService?.meetingHost)
        jsonObject.put("type", "meetingInfo")
        jsonObject.putOpt("data", itemObject)
        signalHandler(jsonObject.toString())
    }

    private fun sendWhiteboardMemberInfo() {
        val memberArray = JSONArray()
        MeetingService.instance.meetingOperationService?.meetingMembers?.forEach {
            if (it is JSONObject) {
                memberArray.put(it)
            }
        }
        val jsonObject = JSONObject()
        jsonObject.put("type", "members")
        jsonObject.put("data", memberArray)
        // Same brace unquoting as the cached drawings. Only JSONObject members are included.
        val memberString = jsonObject.toString().replace("\"{", "{").replace("}\"", "}")
        signalHandler(memberString)
    }

    /**
     * JavascriptInterface calls arrive off the UI thread, so the message is posted to the WebView.
     * Without a WebView it is dropped.
     */
    fun signalHandler(info: String?) {
        MeetingContext.commonWhiteboardWebView?.let {
            it.post(SignalHandlerRunnable(info))
        }
    }


    /**
     * The host must close on the server first, and clearing then happens in
     * closeWhiteboardSuccess. Other members clear locally at once.
     */
    internal fun closeWhiteboardEvent() {
        if (MeetingContext.instanceOrNull?.isWhiteboardOpen == true) {
            if (MeetingContext.instanceOrNull?.isHost == true) {
                presenter.closeWhiteboard(MeetingContext.instanceOrNull?.whiteboardInstanceId ?: "")
            } else {
                closeWhiteboardClearCatch()
            }
        }


    }

    /**
     * Resets all whiteboard state, so the next showWhiteboard builds a new WebView and loads the
     * page again.
     */
    private fun closeWhiteboardClearCatch() {
        findViewById<ZoomLayout>(R.id.zlWhiteboard).visibility = View.GONE
        findViewById<ZoomLayout>(R.id.zlWhiteboard).removeAllViews()
        (MeetingContext.commonWhiteboardWebView?.parent as? ViewGroup)?.removeAllViews()
        MeetingContext.commonWhiteboardWebView?.clearCache(true)
        MeetingContext.commonWhiteboardWebView?.loadUrl("")
        MeetingContext.commonWhiteboardWebView = null


        MeetingContext.instanceOrNull?.isWhiteboardOpen = false
        MeetingContext.instanceOrNull?.whiteboardInstanceId = null
        realLoadFinish = false
        drawingCatchList.clear()

        whiteboardShareEvent = null
    }


    @Keep
    inner class MeetingJsObject {
        @JavascriptInterface
        @Keep
        fun desktopGrantPrivilegeResult(data: String) {
            presenter.sendDesktopGrantPrivilegeResult(data)
        }

        @JavascriptInterface
        @Keep
        fun reloadWebView() {
            reloadDesktopWebView()
        }


    }

    @Keep
    inner class VideoMeetingWhiteboard {
        @JavascriptInterface
        @Keep
        fun ready() {
            if (!realLoadFinish) {
                realUploadWhiteboardInfo()
            }
        }

        @JavascriptInterface
        @Keep
        fun signalSender(content: String) {
            LogUtils.v("xhmeeting", "signalSender :$content")
            MeetingService.instance.meetingOperationService?.service?.sendToWebSocket(content)
        }
    }


    interface UserRefreshMeeting {
        fun clickRefresh()
    }

    companion object {

        var isNeedReopen = false

        @JvmStatic
        fun goActivity(context: Context, loginRequest: LoginRequest) {
            isNeedReopen = true
            val intent = Intent(context, XhMeetingActivity::class.java)
            intent.putExtra("login_request", loginRequest as Serializable)
            // Needed when the context is not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }


    }
}
