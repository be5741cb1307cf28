package zenmeto.cn.xiaohui.videomeeting.activity

import android.annotation.SuppressLint
import android.net.Uri
import android.view.View
import android.webkit.WebSettings
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.WatermarkSupportLineFeed
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingPhoneLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingScreenInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingChatStatus
import zenmeto.cn.xiaohui.videomeeting.bean.MeterialType
import zenmeto.cn.xiaohui.videomeeting.bean.event.MessageEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitFileShareMaterialEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitMaterialEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.VideoProgressEvent
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingProtocol
import zenmeto.cn.xiaohui.videomeeting.wdget.DragRelativeLayout
import zenmeto.cn.xiaohui.videomeeting.wdget.MeetingWebView
import zenmeto.cn.xiaohui.videomeeting.wdget.XHVideoMeetingVideoPlayer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class XhMeetingActivity : BaseXhMvpActivity<XhMeetingProtocol.Presenter>(), XhMeetingProtocol.View {
    private var wv4Desktop: MeetingWebView? = null
    private var videoProgressEvent: VideoProgressEvent? = null
    private var playUrl: String? = null
    private var myCameraViewContent: View? = null
    private var isInitWaterMark: Boolean = false
    private var restingVideoStatus: MeetingChatStatus? = null
    private var isActivityPause:Boolean = false
    var isMediaPlayerPrepared: Boolean = false
    var isMediaStartPrepared: Boolean = false

    private fun showWaterMark() {
        val enable = MeetingContext.instanceOrNull?.meetingInfo?.watermarkSetting?.enable ?: false
        if (enable) {
            val user = UserService.getInstance().currentUser
            if (!isInitWaterMark) {
                val text = MeetingContext.instanceOrNull?.meetingInfo?.let {
                    var content = "\u5c0f\u667a\u4f1a\u8bae\u7cfb\u7edf(${it.subjectCode})${user.trueName}"
                    MeetingContext.instanceOrNull?.meetingInfo?.watermarkSetting?.content?.apply {
                        content = this.replace("\${meetingcode}",it.subjectCode.toString())
                        content = content.replace("\${nickname}",user.trueName)
                    }
                    content
                }
                if (text != null) {
                    WatermarkSupportLineFeed.getInstance().show(this, findViewById<FrameLayout>(R.id.flContainer), text,Cxt.getColor(R.color.alpha_15_000000), -40, 10)
                    isInitWaterMark = true
                }
            } else {
                val text = MeetingContext.instanceOrNull?.meetingInfo?.let {
                    var content = "\u5c0f\u667a\u4f1a\u8bae\u7cfb\u7edf(${it.subjectCode})${user.trueName}"
                    MeetingContext.instanceOrNull?.meetingInfo?.watermarkSetting?.content?.apply {
                        content = this.replace("\${meetingcode}",it.subjectCode.toString())
                        content = content.replace("\${nickname}",user.trueName)
                    }
                    content
                }
                if (text != null) {
                    WatermarkSupportLineFeed.getInstance().replaceWaterMark(this, findViewById<FrameLayout>(R.id.flContainer), text)
                }
            }
        } else {
            hideWaterMark()
        }
    }

    private fun hideWaterMark() {
        WatermarkSupportLineFeed.getInstance().hideWaterMark(findViewById<FrameLayout>(R.id.flContainer))
    }

    override fun displayScreenInMainWindow(scrennInfo: DisplayingScreenInfo?) {
        scrennInfo?.let {
            MeetingContext.instanceOrNull?.displayingMaterialInfo = it
            showWebView4Desktop()
            val uri = Uri.parse(it.url).buildUpon()
                    .appendQueryParameter("token", UserService.getInstance().currentUserToken)
                    .appendQueryParameter("xiaohui", UserService.getInstance().currentUser.imUser)
                    .appendQueryParameter("companyName", ChatServerService.getInstance().companyName)
                    .appendQueryParameter("from", "meeting")
                    .build().toString()
            playUrl = it.url
            MeetingContext.playUrl = it.url
            wv4Desktop?.loadUrl(uri)
        }
    }

    /**
     * 手机端直播显示在主窗口
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Suppress("DEPRECATION")
    fun displayPhoneLiveInMainWindow(phoneLiveInfo: DisplayingPhoneLiveInfo?) {
        goneAllMeterialPanelExcept(MeterialType.WEBVIEW_PANEL)
        phoneLiveInfo?.let {
            MeetingContext.instanceOrNull?.displayingMaterialInfo = it
            showWebView4Desktop()
            wv4Desktop?.settings?.javaScriptEnabled = true
            wv4Desktop?.settings?.pluginState = WebSettings.PluginState.ON
            playUrl = it.streamingPullAddr
            MeetingContext.playUrl = it.streamingPullAddr
            wv4Desktop?.loadUrl(it.streamingPullAddr)
        }
    }


    /**
     * 展示视频直播的View到主窗口
     */
    override fun displayLiveWindow(item: DisplayingLiveInfo) {
        displayLiveWindow(item.id, item.type)
    }

    fun displayLiveWindow(id: String, type: Int) {
        showFl4LiveContent()
        presenter.setDirectPlayVideoContainer()
        presenter.setDirectPlayUserName(id, type)
    }


    /**
     * 设置视频状态
     */
    override fun setVideoStatus(available: Boolean, needToast: Boolean) {
        if (!MeetingContext.isInit()) {
            return
        }
        setVideoBooleanStatus(available)
        val myUserName = MeetingContext.instanceOrNull?.myUserName ?: return
        val me = presenter.getMe(myUserName) ?: return
        val tempVideoStatus =
            if (me.host || me.allowCamera == 1) {
                if (available) MeetingChatStatus.OPEN else MeetingChatStatus.CLOSE
            } else {
                MeetingChatStatus.DISABLE
            }
        //状态相同无须继续往下走
        if (tempVideoStatus == restingVideoStatus) {
            return
        }
        if (needToast) {
            when (restingVideoStatus) {
                MeetingChatStatus.OPEN -> {
                    when (tempVideoStatus) {
                        MeetingChatStatus.CLOSE -> {
                            showMessage(MessageEvent(1, getString(R.string.string_meeting_camera_closed)))
                        }
                        MeetingChatStatus.DISABLE -> {
                            showMessage(MessageEvent(1, getString(R.string.string_meeting_my_video_disable)))
                        }
                        else -> {}
                    }
                }
                MeetingChatStatus.CLOSE -> {
                    when (tempVideoStatus) {
                        MeetingChatStatus.OPEN -> {
                            showMessage(MessageEvent(1, getString(R.string.string_meeting_camera_open)))
                        }
                        MeetingChatStatus.DISABLE -> {
                            showMessage(MessageEvent(1, getString(R.string.string_meeting_my_video_disable)))
                        }
                        else -> {}
                    }
                }
                MeetingChatStatus.DISABLE -> {
                    showMessage(MessageEvent(1, getString(R.string.string_meeting_my_video_able)))
                }
                else -> {}
            }
        }

        restingVideoStatus = tempVideoStatus

        userStopFlashCamera()

        reportCurrentStatusToServer()
    }

    private fun setVideoBooleanStatus(available: Boolean) {
        val visibility = if (available) {
            View.VISIBLE
        } else {
            View.GONE
        }

        if (visibility == View.VISIBLE) {
            MeetingContext.currentUsingCamera = true
            addMyCameraContentView()
        } else {
            MeetingContext.currentUsingCamera = false
            findViewById<DragRelativeLayout>(R.id.dragRlContent).removeView(myCameraViewContent)
        }
    }


    /**
     * 设置观众和参会人员的界面
     */
    fun setUiForAudienceAndParticipant() {
        findViewById<LinearLayout>(R.id.llHostEmpty).visibility = View.GONE

        if (!presenter.hasMaterialOpening()) {
            findViewById<ConstraintLayout>(R.id.llMeetingInfo).visibility = View.VISIBLE
        }else{
            findViewById<ConstraintLayout>(R.id.llMeetingInfo).visibility = View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    open fun onVideoProgress(event: VideoProgressEvent) {
        videoProgressEvent = event
        if (isActivityPause) return
        if (MeetingContext.instanceOrNull?.isHost == true) return
        if (MeetingContext.instanceOrNull?.isSpaceFileFollow == false) return
        val materialInfo: DisplayingSpaceFileInfo? = MeetingContext.instanceOrNull?.displayingMaterialInfo as? DisplayingSpaceFileInfo
        if (materialInfo != null && materialInfo.id != event.id) return
        val currentTime = (event.currentTime * 1000).toLong()
        MeetingContext.instanceOrNull?.displayingMaterialInfo?.takeIf { it is DisplayingSpaceFileInfo }?.let {
            (it as DisplayingSpaceFileInfo).currentPosition = currentTime
        }
        val gsyVideoManager = findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).gsyVideoManager
        if (event.currentTime > 0) {
            when (event.action) {
                0 -> {
                    // 进度差值大于5秒 则跳过去播放
                    val gap = Math.abs(gsyVideoManager.currentPosition - currentTime)

                    if (gap > 5000) {
                        gsyVideoManager.seekTo(currentTime)
                    }
                }
                1 -> {
                    gsyVideoManager.seekTo(currentTime)
                }
            }
        }
        if (0.5f > event.playbackRate) {
            event.playbackRate = 0.5f
        }
        gsyVideoManager.setSpeed(event.playbackRate, false)
        if (isMediaPlayerPrepared) {
            if (event.playState) {
                findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).gsyVideoManager.start()
            } else {
                findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).gsyVideoManager.pause()
            }
        } else if (!isMediaStartPrepared) {
            if (event.playState) {
                findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).startOrStopPlay()
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    open fun onQuitMaterialEvent(event: QuitMaterialEvent){
        LogUtils.i("xhmeeting","onQuitMaterialEvent=${event.toString()}")
        val id =event.id
        presenter.quitMaterialDisplay(event.id)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    open fun onQuitFileShare(event: QuitFileShareMaterialEvent){
        LogUtils.i("xhmeeting","onQuitFileShare=${event.toString()}")
        val id =event.id
        if(id!=null){
           removeFormHistoryList(id)
        }
        MeetingContext.instanceOrNull?.displayingDesktopInfoList
        presenter.displayEmptyPanelIfQuitTopFile(event)
    }
}
