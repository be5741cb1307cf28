package zenmeto.cn.xiaohui.videomeeting.activity

import android.view.View
import android.webkit.ValueCallback
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.Keep
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.Log
import java.util.LinkedHashSet
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog
import zenmeto.cn.xiaohui.videomeeting.base.view.VideoRenderBigView
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingDesktopInfo
import zenmeto.cn.xiaohui.videomeeting.bean.MeterialType
import zenmeto.cn.xiaohui.videomeeting.bean.event.AllMutedEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.DesktopGrantPrivilegeEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.LeaveOrEndMeetingSuccEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingConnectionEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MessageEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SwitchHostEvent
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.dialog.TempChatDialog
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.UpdateVideoMeetingDetailEvent
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingProtocol
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor.ManualCloseMeetingEvent
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import zenmeto.cn.xiaohui.videomeeting.wdget.MeetingWebView
import zenmeto.cn.xiaohui.videomeeting.wdget.XHVideoMeetingVideoPlayer
import zenmeto.cn.xiaohui.videomeeting.wdget.ZoomLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import uk.co.senab.photoview.PhotoView

open class XhMeetingActivity : BaseXhMvpActivity<XhMeetingProtocol.Presenter>(), XhMeetingProtocol.View {

    private var isEnterFloatWindow = false

    private var wv4Desktop: MeetingWebView? = null
    private var playUrl: String? = null

    private var tempChatDialog = TempChatDialog.newInstance()

    var flag = true

    /**
     * Only logs the script result alongside the JSON that was sent.
     */
    private class DesktopGrantValueCallback constructor(val json: String) : ValueCallback<String> {
        override fun onReceiveValue(value: String?) {
            MeetingLog.d("--->", "desktopGrantPrivilege json=$json value=$value")
        }
    }

    /**
     * This overload finishes the activity. The status variant below does not.
     */
    override fun endMeetingSuccess() {
        EventBus.getDefault().post(ManualCloseMeetingEvent())
        // Every end and leave path clears the float-window flag.
        isEnterFloatWindow = false
        finish()
    }

    override fun endMeetingSuccess(currentStatus: Int) {
        isEnterFloatWindow = false
        EventBus.getDefault().post(ManualCloseMeetingEvent(currentStatus))
    }

    override fun leaveSuccess() {
        isEnterFloatWindow = false
    }

    override fun leaveFailed() {
        isEnterFloatWindow = false
    }

    /**
     * The close event is posted even on failure.
     */
    override fun endMeetingFail() {
        showToast(R.string.meeting_end_failed)
        EventBus.getDefault().post(ManualCloseMeetingEvent())
        isEnterFloatWindow = false
    }

    /**
     * The operation service is closed before the presenter tears the meeting down.
     */
    override fun destroyMeeting() {
        MeetingService.instance.meetingOperationService?.service?.close(null)
        presenter.destroyMeeting(this)
    }

    /**
     * Insertion-ordered and free of duplicates.
     */
    private val someSpeakSet = LinkedHashSet<String>()

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    override fun onAllMuted(allMutedEvent: AllMutedEvent) {
        var msg = "onAllMuted=" + allMutedEvent.toString()
        LogUtils.i("xhmeeting", msg)
        val meetingContext = MeetingContext.instanceOrNull
        meetingContext?.muted = allMutedEvent.muted
        // A null value from the event clears the stored flag and shows no notice. The !! is needed
        // because a mutable property cannot be smart-cast.
        if (meetingContext?.muted != null) {
            val event = if (meetingContext.muted!!) {
                tempChatDialog.someoneRealNotice(getString(R.string.meeting_all_mic_muted), 5, tempChatDialog.isVisible())
                MessageEvent(2, getString(R.string.meeting_all_mic_muted))
            } else {
                tempChatDialog.someoneRealNotice(getString(R.string.meeting_all_mic_open), 6, tempChatDialog.isVisible())
                MessageEvent(2, getString(R.string.meeting_all_mic_open))
            }
            showMessage(event)
        }
        meetingContext?.disableCamera = allMutedEvent.disableCamera
        if (meetingContext?.disableCamera != null) {
            val event = if (meetingContext.disableCamera!!) {
                tempChatDialog.someoneRealNotice(getString(R.string.meeting_all_camera_close), 7, tempChatDialog.isVisible())
                MessageEvent(2, getString(R.string.meeting_all_camera_close))
            } else {
                tempChatDialog.someoneRealNotice(getString(R.string.meeting_all_camera_open), 8, tempChatDialog.isVisible())
                MessageEvent(2, getString(R.string.meeting_all_camera_open))
            }
            showMessage(event)
        }
        // Only non-hosts have their audio and video buttons updated.
        if (meetingContext?.isHost == false) {
            setAudioVideoButtonState()
        }
        // When everyone is muted, the speaker list is emptied and redrawn.
        if (meetingContext?.muted == true) {
            someSpeakSet.clear()
            setSpeakInfo()
        }
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun leaveOrEndMeetingSucc(event: LeaveOrEndMeetingSuccEvent) {
        val msg = "leaveOrEndMeetingSucc..."
        LogUtils.i("xhmeeting", msg)
        isEnterFloatWindow = false
        finish()
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onSwitchHost(switchHostEvent: SwitchHostEvent) {
        findViewById<LinearLayout>(R.id.llSameScreen).visibility = View.GONE
        val msg = "onSwitchHost=" + switchHostEvent.toString()
        LogUtils.i("xhmeeting", msg)
        val meetingContext = MeetingContext.instanceOrNull
        // The role change is ours only when the event's sender matches our user name.
        if (meetingContext?.myUserName == switchHostEvent.from) {
            if (switchHostEvent.host) {
                setUiForHost()
                showMessage(MessageEvent(
                        1, getString(R.string.meeting_set_host_me)))
            } else {
                setUiForParticipant()
            }
            reInitVideoPlayerForRole()
        } else {

            if (switchHostEvent.host) {
                // Falls back to the raw sender value when no member info is available.
                var nickName: Any? = switchHostEvent.from
                MeetingService.instance.meetingOperationService?.getMemberInfo(switchHostEvent.from)?.let {
                    nickName = it.optString("nickName")
                }
                val message = nickName as String + getString(R.string.meeting_set_host_other)
                showMessage(MessageEvent(
                        2, message, 30))
                tempChatDialog.someoneRealNotice(message, 4, tempChatDialog.isVisible())
            }

        }
        // Runs for every role change, ours or someone else's.
        presenter.reloadMeetingInfo()
        EventBus.getDefault().post(UpdateVideoMeetingDetailEvent())

        // Whiteboard member info and teamwork are re-sent only while the whiteboard is open. An
        // empty id is used if the context is gone.
        MeetingContext.instanceOrNull?.takeIf { it.isWhiteboardOpen }?.let {
            sendWhiteboardMemberInfo()
            presenter.getWhiteboardTeamwork(MeetingContext.instanceOrNull?.whiteboardInstanceId ?: "")
        }

    }

    private fun cancelOrGrantDesktopPrivilegesFromCurrentHost(desktopGrantPrivilegeEvent: DesktopGrantPrivilegeEvent) {
        val desktopId = desktopGrantPrivilegeEvent.messageId
        // host true maps to grantHost, otherwise retrieveHost.
        val action = if (desktopGrantPrivilegeEvent.host) "grantHost" else "retrieveHost"
        val data = JSONConstructor.builder()
                .put("xiaohui", desktopGrantPrivilegeEvent.from).build()
        val jsonObject = JSONConstructor.builder()
                .put("action", action)
                .put("id", desktopId)
                .put("data", data).build()
        val json = jsonObject.toString()
        // The event is cached under the desktop id before the script runs.
        presenter.cacheDesktopGrantPrivilegeEvent(desktopId, desktopGrantPrivilegeEvent)
        // The JSON is escaped before being put inside the quotes. The callback only logs what the
        // page returns.
        wv4Desktop?.evaluateJavascript("javascript:desktopGrantPrivilege('${escapeForJsSingleQuoted(json)}')",
                DesktopGrantValueCallback(json))
    }

    /**
     * Escapes text for a single-quoted JavaScript string literal. A quote would close the literal,
     * and CR, LF, U+2028 and U+2029 would end the line inside it, so each becomes an escape
     * sequence. For example, it's becomes it\'s. Each character is handled once, so a backslash
     * produced by escaping is never escaped again.
     */
    private fun escapeForJsSingleQuoted(value: String): String {
        val sb = StringBuilder(value.length + 16)
        for (c in value) {
            when (c) {
                '\\' -> sb.append("\\\\")
                '\'' -> sb.append("\\'")
                '\n' -> sb.append("\\n")
                '\r' -> sb.append("\\r")
                '\u2028' -> sb.append("\\u2028")
                '\u2029' -> sb.append("\\u2029")
                else -> sb.append(c)
            }
        }
        return sb.toString()
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun desktopGrantPrivilege(desktopGrantPrivilegeEvent: DesktopGrantPrivilegeEvent) {
        val msg = "desktopGrantPrivilege=" + desktopGrantPrivilegeEvent.toString()
        LogUtils.i("xhmeeting", msg)
        // Grants are forwarded only while desktop info is present.
        MeetingContext.instanceOrNull?.desktopInfo?.takeIf { it -> it != null }?.let {
            cancelOrGrantDesktopPrivilegesFromCurrentHost(desktopGrantPrivilegeEvent)
        }
    }

    /**
     * Starting at 0 means the first bad-network event always shows a toast.
     */
    private var errorNetWorkToastTimeStamp = 0.toLong()

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    open fun onNetStatusChange(connectionEvent: MeetingConnectionEvent) {
        // Only a valid event from user name "janus" with status 3 counts.
        if (connectionEvent.userName == "janus" && connectionEvent.isValid && connectionEvent.netWorkStatus == 3) {
            val currentTimeStamp = System.currentTimeMillis()
            // Shows at most one bad-network toast per 6000 ms. Each toast lasts 3000 ms, so they
            // never overlap.
            if (currentTimeStamp - errorNetWorkToastTimeStamp > 6000) {
                ToastUtils.showCustomTimeToast(Cxt.getStr(R.string.meeting_net_status_bad_hint), 3000)
                errorNetWorkToastTimeStamp = currentTimeStamp
            }
        }
    }

    override fun displayDesktopInMainWindow(desktopInfo: DisplayingDesktopInfo?) {
        desktopInfo?.let {
            MeetingContext.instanceOrNull?.displayingMaterialInfo = desktopInfo
            showWebView4Desktop()
            MeetingContext.instanceOrNull?.desktopInfo = desktopInfo
            Log.d("--->", "playUrl=" + playUrl)
            Log.d("--->", "it.playUrl=" + it.playUrl)
            // A repeated play URL skips only the reload. The material info, panel visibility and
            // desktopInfo above are still updated on every call.
            if (playUrl == it.playUrl) {
                // 如果播放url是一样的，就不刷新了
                return
            }
            playUrl = it.playUrl
            MeetingContext.playUrl = it.playUrl
            val desktopHeight = MeetingContext.instanceOrNull?.run {
                this.screenWidth
            }
            // 1.7777778 is 16/9, and the height comes from screenWidth. For example, 1080 gives
            // width 1920. Both are null when no MeetingContext exists.
            val desktopWidth = desktopHeight?.let { (it * 1.7777778f).toInt() }
            MeetingLog.d("--->", "desktopWidth=$desktopWidth desktopHeight=$desktopHeight")
            val url = StringUtils.appendUri(playUrl, "mobileMeeting=true&width=$desktopWidth&height=$desktopHeight&dpi=${ScreenUtils.getScreenDensityDpi()}")
            wv4Desktop?.loadUrl(url)
            MeetingLog.d("--->", "url=$url")

        }
    }

    private fun showWebView4Desktop() {
        goneAllMeterialPanelExcept(MeterialType.WEBVIEW_PANEL)
        // Visibility is written only when it would change.
        if (findViewById<ZoomLayout>(R.id.zwv4Desktop).visibility != View.VISIBLE) {
            findViewById<ZoomLayout>(R.id.zwv4Desktop).visibility = View.VISIBLE
        }


        if (wv4Desktop?.visibility != View.VISIBLE) {
            wv4Desktop?.visibility = View.VISIBLE
        }
        dealDesktopCheckMode(MeetingContext.instanceOrNull?.isHost == true, false)
    }

    private fun hideFlLiveContent() {
        findViewById<VideoRenderBigView>(R.id.flLiveContent).run {
            if (this.visibility == View.VISIBLE) {
                this.visibility = View.GONE
            }
        }
    }
    private fun hideTbsReaderView() {
        findViewById<RelativeLayout>(R.id.tbsReaderViewContainer)?.run {
            if (this.visibility == View.VISIBLE) {
                this.visibility = View.GONE
            }
        }
    }
    private fun hideWebViewOfDesktop() {
        findViewById<ZoomLayout>(R.id.zwv4Desktop)?.run {
            if (this.visibility == View.VISIBLE) {
                // The web view is reset before its container is hidden.
                resetWebView()
                this.visibility = View.GONE
            }
        }
    }


    /**
     * 隐藏正在显示的image
     */
    private fun hideShowingImageView() {
        findViewById<PhotoView>(R.id.iv4SpaceFile)?.run {
            if (this.visibility == View.VISIBLE) {
                this.visibility = View.GONE
            }
        }
    }

    private fun hideVideoPlayer() {
        findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).run {
            if (this.visibility == View.VISIBLE) {
                this.visibility = View.GONE
            }
        }
        // Playback is stopped even when the player is already hidden.
        stopPlayVideo()
    }


}
