package zenmeto.cn.xiaohui.videomeeting.activity

import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import android.view.View
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.tencent.smtt.sdk.TbsReaderView
import java.util.concurrent.ArrayBlockingQueue
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.AudioVideoStatusControlEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingWaterMarkEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MessageEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitPhoneLiveEvent
import zenmeto.cn.xiaohui.videomeeting.common.FileTypeIconMapping
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.dialog.TempChatDialog
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingProtocol
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import zenmeto.cn.xiaohui.videomeeting.utils.RotationObserverUtils
import zenmeto.cn.xiaohui.videomeeting.utils.SensorEventImpl
import zenmeto.cn.xiaohui.videomeeting.wdget.XHVideoMeetingVideoPlayer
import zenmeto.cn.xiaohui.videomeeting.wdget.ZoomLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class XhMeetingActivity : BaseXhMvpActivity<XhMeetingProtocol.Presenter>(),XhMeetingProtocol.View {

    companion object{
        /**
         * Shared by all instances and reset on every finish.
         */
        private var isNeedReopen =  false //是否需要自动打开视频会议
    }

    private var isEnterFloatWindow = false
    private var isInitVideoPlayParams = false
    private var  currentDisplayInfo : DisplayingSpaceFileInfo? = null
    var isMediaPlayerPrepared = false    //媒体资源是否预加载完毕
    var isMediaStartPrepared = false
    var rotationObserverUtils: RotationObserverUtils? = null
    private var tbsReaderView : TbsReaderView? = null
    private var mQueue: ArrayBlockingQueue<MessageEvent> = ArrayBlockingQueue(20)
    private var currShowingButtons = true

    private val catchMessageList = linkedMapOf<View,MessageEvent>()
    private val someSpeakSet = linkedSetOf<String>()


    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onAudioVideoStatusControlEvent(audioVideoStatusControlEvent: AudioVideoStatusControlEvent) {
        LogUtils.i("xhmeeting","onAudioVideoStatusControlEvent=" + audioVideoStatusControlEvent)
        val myUserId = MeetingContext.instanceOrNull?.meetingKey?.userName
        // Only events aimed at this user or sent by this user change the local camera and mic
        // state.
        if (myUserId == audioVideoStatusControlEvent.userId ||  myUserId == audioVideoStatusControlEvent.from) {
            audioVideoStatusControlEvent.videoTrackFlag?.let{
                // Turning video off also hides the mini camera window before the status is
                // applied.
                if (it == false) {
                    hideMiniCameraWindow()
                }
                setVideoStatus(it,true)
            }
            audioVideoStatusControlEvent.audioTrackFlag?.let{
                setAudioStatus(it,true)
            }
        }
        val userToken = audioVideoStatusControlEvent.from
        // The sender leaves the speaking set unless audio is on and allowMic is 1. A missing audio
        // flag also removes it.
        if (!(audioVideoStatusControlEvent.audioTrackFlag == true && audioVideoStatusControlEvent.allowMic == 1)) {
            someSpeakSet.remove(userToken)
        }
        setSpeakInfo()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    fun onWaterMarkStatusChange(event: MeetingWaterMarkEvent){
        LogUtils.i("xhmeeting","onWaterMarkStatusChange=" +event.toString())
        // When the empty-host view is shown, this counts as the default panel. Otherwise it is
        // default only when meeting info is visible.
        val isDefaultPanel = if(findViewById<LinearLayout>(R.id.llHostEmpty).visibility != View.VISIBLE){
            findViewById<ConstraintLayout>(R.id.llMeetingInfo).visibility == View.VISIBLE
        }else{
            true
        }
        MeetingContext.instanceOrNull?.meetingInfo?.watermarkSetting?.isEnable = event.isEnable
        // An empty text keeps the previous watermark content.
        if(!TextUtils.isEmpty(event.showContent)){
            MeetingContext.instanceOrNull?.meetingInfo?.watermarkSetting?.content = event.showContent
        }
        // 默认面板 屏幕共享 不显示水印
        if(event.isEnable && (findViewById<ZoomLayout>(R.id.zlWhiteboard).visibility == View.VISIBLE || !isDefaultPanel)){
            showWaterMark()
        }else{
            hideWaterMark()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    fun onQuitPhoneLiveEvent(event: QuitPhoneLiveEvent){
        LogUtils.i("xhmeeting","onQuitPhoneLiveEvent=" +event.toString())
        // Shared-screen state is cleared for every quit type. Only types 98 and 6 also switch to
        // the empty panel.
        MeetingContext.instanceOrNull?.displayingMaterialInfo = null
        MeetingContext.instanceOrNull?.sameScreen = false
        MeetingService.instance.serviceImpl?.resetScreenShareInfo()
        when(event.type){
            98 -> displayEmptyPanel()
            6 ->displayEmptyPanel()
        }
    }





    override fun showMemberListSize(count: Int) {
        // A zero or negative count hides the badge.
        if (count <= 0) {
            findViewById<TextView>(R.id.tvMemberCount).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvMemberCount).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvMemberCount).text = count.toString()
        }
    }







    override fun onBackPressed() {
        LogUtils.i("xhmeeting","点击返回键onBackPressed...")
        // Marks this finish as a move to the floating window rather than leaving the meeting.
        isEnterFloatWindow = true
        finish()
    }


    override fun finish() {
        isNeedReopen = false
        // Playback position and state must be read before releaseXhVideoPlayer, which clears
        // isMediaPlayerPrepared and releases all players.
        updateAndSaveSomeInfo()
        releaseXhVideoPlayer()
        // A logout forces a full exit even when back was pressed.
        if(isEnterFloatWindow && !MeetingContext.logout){
            LogUtils.i("xhmeeting","进入浮窗模式...")
            enterFloatWindow()
        }else{
            LogUtils.i("xhmeeting","退出会议...")
            closeScreenShare()
            presenter.leaveMeeting()
            presenter.destroyMeeting(this)
            super.finish()
        }
    }


    override fun onDestroy() {
        TempChatDialog.messageList.clear()
        if (null != EventBus.getDefault()) {
            EventBus.getDefault().unregister(this)
        }
        if (null != rotationObserverUtils) {
            rotationObserverUtils!!.stopObserver()
        }
        if(tbsReaderView != null){
            tbsReaderView!!.onStop()
        }

        SensorEventImpl.newInstance().destroyRegister()
        MeetingService.instance.unbindMeeting(this)
        LogUtils.i("xhmeeting","视频会议主窗口已销毁....")
        super.onDestroy()
    }

    /**
     * 更新部分状态
     */
    private fun updateAndSaveSomeInfo(){
        // Nothing is saved until the meeting service is initialised.
        if(MeetingService.instance.isInit){
            val docShow = MeetingContext.instanceOrNull?.displayingMaterialInfo
            /*-----------更新视频参数---------*/
            if(docShow is DisplayingSpaceFileInfo){
                if(FileTypeIconMapping.isMedia(docShow.fileUrl)){
                    //记录视频播放时间
                    docShow.currentPosition = findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).currentPositionWhenPlaying.toLong()
                    //记录播放状态
                    if(isMediaPlayerPrepared){
                        val gsyVideoManager = findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).gsyVideoManager
                        docShow.currentPlaying = gsyVideoManager.isPlaying
                    }else{
                        docShow.currentPlaying = false
                    }
                    // A separate object keeps the same position and URL for this activity.
                    currentDisplayInfo = DisplayingSpaceFileInfo()
                    currentDisplayInfo?.currentPosition = findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).currentPositionWhenPlaying.toLong()
                    currentDisplayInfo?.fileUrl = docShow.fileUrl
                }
            }
        }
    }

    /**
     * 释放xhVideoPlayer
     */
    internal fun releaseXhVideoPlayer() {
        // Release errors are logged and swallowed so that finish can go on.
        try {
            isMediaPlayerPrepared = false
            isMediaStartPrepared = false
            GSYVideoManager.releaseAllVideos()
        } catch (e: Exception) {
            MeetingLog.e("xhmeeting", e)
        }

    }


    private fun initVideoPlayParams() {
        findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).fullscreenButton.visibility = View.GONE
        findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).titleTextView.visibility = View.INVISIBLE
        findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).backButton.visibility = View.GONE
        isInitVideoPlayParams = true
    }
    internal fun reInitVideoPlayerForRole() {
        // 主持人或未跟随空间文件时可操作播放器
        val isCanControl = MeetingContext.instanceOrNull?.isHost == true
                ||  (MeetingContext.instanceOrNull?.isSpaceFileFollow == false)
        findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).setEnableControlWidget(isCanControl)
        findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).setIsTouchWiget(isCanControl)
    }
    /**
     * ************************************显示新禁麦禁视频消息***************************************
     * **/
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    override fun showMessage(event: MessageEvent) {
        // The queue holds at most 20 events. When it is full, offer returns false and the event is
        // dropped without notice.
        mQueue.offer(event)
        // This subscriber runs on a background thread, so the button updates are posted to the UI
        // thread.
        runOnUiThread {
            when(event.messageContent){
                getString(R.string.meeting_fast_open_video),getString(R.string.meeting_fast_close_video) ->{
                    userStopFlashCamera()
                }
                getString(R.string.meeting_fast_open_audio),getString(R.string.meeting_fast_close_audio)->{
                    userStopFlashMic()
                }
            }
        }

    }

    private fun startMessageListen(){
        try {
            // An empty queue yields null; nothing new is cached, but the two lines are still
            // refreshed.
            mQueue.poll()?.also {
                setCatchUserInfoText(it)
            }
            // With the buttons hidden, both lines are hidden and transparent, but cached messages
            // stay.
            if(currShowingButtons){
                realShowUserMessageInfo()
            }else{
                findViewById<TextView>(R.id.tvFirstInfo).alpha = 0F
                findViewById<TextView>(R.id.tvFirstInfo).visibility = View.GONE
                findViewById<TextView>(R.id.tvSecondInfo).alpha = 0F
                findViewById<TextView>(R.id.tvSecondInfo).visibility = View.GONE
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun setCatchUserInfoText(message: MessageEvent) {
        when (catchMessageList.size) {
            0 -> {
                catchMessageList[findViewById<TextView>(R.id.tvFirstInfo)] = message
            }
            1 -> {
                catchMessageList[findViewById<TextView>(R.id.tvSecondInfo)] = message
            }
            else -> {
                // With both slots filled, the older message moves up to the first line and the new
                // one takes the second. The map is keyed by the two views, so it never holds more
                // than two entries.
                catchMessageList[findViewById<TextView>(R.id.tvFirstInfo)] = catchMessageList.getValue(findViewById<TextView>(R.id.tvSecondInfo))
                catchMessageList[findViewById<TextView>(R.id.tvSecondInfo)] = message
            }
        }

    }

}
