package zenmeto.cn.xiaohui.videomeeting.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.RomUtils
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.permission.PermissionUtils
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.lanvalor.xhcommonlib.utils.Log
import com.lanvalor.xhcommonlib.utils.TopActivityUtils
import com.lanvalor.xhcommonlib.utils.addTo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.utils.AppFloatAnimator
import zenmeto.cn.xiaohui.utils.StartActivityFromBackPermissionUtils
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingChatStatus
import zenmeto.cn.xiaohui.videomeeting.bean.event.DestroyFloatEvent
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.dialog.ChatDialog
import zenmeto.cn.xiaohui.videomeeting.dialog.MembersDialog
import zenmeto.cn.xiaohui.videomeeting.dialog.SwitchDialog
import zenmeto.cn.xiaohui.videomeeting.dialog.TempChatDialog
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingProtocol
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import zenmeto.cn.xiaohui.videomeeting.utils.RotationObserverUtils
import zenmeto.cn.xiaohui.videomeeting.utils.SensorEventImpl
import zenmeto.cn.xiaohui.videomeeting.wdget.FloatWindowViewInitListener
import zenmeto.cn.xiaohui.videomeeting.wdget.XHVideoMeetingVideoPlayer

open class XhMeetingActivity : BaseXhMvpActivity<XhMeetingProtocol.Presenter>() ,XhMeetingProtocol.View {

    private var isEnterFloatWindow = false
    private var restingAudioStatus: MeetingChatStatus? = null
    private var isActivityPause = false
    private var loginRequest: LoginRequest? = null

    var disposableHiddenCleanButton: Disposable? = null
    private var currShowingButtons = true

    var rotationObserverUtils:RotationObserverUtils? = null

    private var membersDialog: MembersDialog? = null
    private var chatDialog: ChatDialog? = null
    private var switchDialog: SwitchDialog? = null

    // 临时讨论区
    private var tempChatDialog: TempChatDialog = TempChatDialog.newInstance()

    companion object {
        /**
         * 进入视频会议
         */
        @JvmStatic
        fun goActivity(context: Context, loginRequest: LoginRequest){
            // This flag lives in the companion, so it is shared by every instance.
            isNeedReopen = true
            val intent = Intent(context, XhMeetingActivity::class.java)
            intent.putExtra("login_request", loginRequest)
            // NEW_TASK lets the context be something other than an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        var isNeedReopen = false

        const val TAG = "xhmeeting"
    }

    private fun enterFloatWindow(){
        if (MeetingService.getInstance().isInit()){
            // The ROM-specific toasts fire only once this activity is destroyed. On Xiaomi and
            // Vivo the float also needs the background-start permission, so both permissions are
            // checked there.
            if (RomUtils.isXiaomi() && isDestroyed){
                if (!StartActivityFromBackPermissionUtils.canBackgroundStart(this) || !PermissionUtils.checkPermission(this)){
                    showToast(R.string.meeting_alert_window_and_start_back_activity_permission_tip)
                }
            }else if (RomUtils.isVivo() && isDestroyed){
                if (!StartActivityFromBackPermissionUtils.getVivoBgStartActivityPermissionStatus(this)  || !PermissionUtils.checkPermission(this)){
                    showToast(R.string.meeting_alert_window_and_start_back_activity_permission_tip)
                }
            } else if (!PermissionUtils.checkPermission(this) && isDestroyed){
                showToast(R.string.meeting_alert_window_permission_tip)
            }
            // A missing overlay permission is requested through the current top activity, because
            // this one may already be finishing. If there is no top activity, nothing is
            // requested.
            if (!PermissionUtils.checkPermission(this)){
                val top = TopActivityUtils.getTopActivity()
                if (top!= null) PermissionUtils.requestPermission(top,PermissionResultCallback(top,this))
            } else {
                showFloatWindow()
            }
        }else{
            // With no initialized meeting there is nothing to float, so the base finish is called
            // directly.
            super.finish()
        }
    }

    fun showFloatWindow() {
        val startTime = System.currentTimeMillis()
        // If there is no top activity, no float is shown, yet the activity still finishes below.
        TopActivityUtils.getTopActivity()?.let {
            // The screen-share state is stored before the float is built. It is false when there
            // is no capture service.
            MeetingContext.getInstanceOrNull()?.setSameScreen(getPresenter().getMediaCaptureService()?.screenShareStatus ?: false)
            val floatWindowListener = FloatWindowViewInitListener(applicationContext)
            EasyFloat.with(it).setLayout(R.layout.float_meeting_content,floatWindowListener).setGravity(Gravity.CENTER)
                .setAppFloatAnimator(AppFloatAnimator())
                .setShowPattern(ShowPattern.ALL_TIME)
                .setSidePattern(SidePattern.DEFAULT)
                .registerCallback(FloatWindowCallback(floatWindowListener,this,startTime))
                .setTag("meetingFloatWindow")
                .show()
            LogUtils.i(TAG,"浮窗即将显示...")
        }
        super.finish()
    }

    fun onCreateResultForEasyFloat(isCreated: Boolean,msg:String?){
        LogUtils.i(TAG,"已切换到浮窗模式...isCreated:$isCreated msg:$msg")
        // A failed float is only logged while the activity is alive. Once the activity is
        // destroyed no meeting UI remains, so the meeting is left and destroyed.
        if (!isCreated){
            if (!isDestroyed){
                Log.w(TAG,"no alert window permission")
            }else{
                leaveWhenRequestPermissionFailed()
            }
        }else{
            // The showing flag is set only after EasyFloat reports the window as created.
            MeetingContext.setFloatWindowShowing(true)
        }
    }

    /**
     * 浮窗创建失败后需要销毁会议
     */
    fun leaveWhenRequestPermissionFailed(){
        // The meeting is left first, then destroyed, then the screen closes.
        getPresenter().leaveMeeting()
        getPresenter().destroyMeeting(this)
        super.finish()
    }
    override fun onResume() {
        super.onResume()
        isActivityPause = false
        rotationObserverUtils?.startObserver()
    }
    override fun onPause() {
        super.onPause()
        isActivityPause = true
        userPauseVideoPlay()
    }
    private fun userPauseVideoPlay(){
        val xhVideoPlayer = findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer)
        // Playback is paused only when the player is visible and playing.
        if (xhVideoPlayer.visibility == View.VISIBLE){
            if (xhVideoPlayer.gsyVideoManager.isPlaying){
                xhVideoPlayer.startOrStopPlay()//暂停播放
            }
        }
    }
    override fun initData() {
        val bundle: Serializable? = intent.getSerializableExtra("login_request")
        // A missing extra, or an extra of another type, gives null here.
        loginRequest = bundle as? LoginRequest

        if (loginRequest == null){
            showToast(R.string.meeting_info_error)
            isEnterFloatWindow = false
            // Without meeting data the notification service is told to stop itself, but only if
            // its notification is showing.
            if (zenmeto.cn.xiaohui.videomeeting.base.service.MeetingService.getNotificationStatus(this)){
                val intent = Intent(this, zenmeto.cn.xiaohui.videomeeting.base.service.MeetingService::class.java)
                intent.putExtra("stopSelf",true)
                this.startService(intent)
            }
            finish()
            return
        }
        createMeetingWebView()
        // An initialized service means the user is returning from the float window. The existing
        // meeting is reused, the float is removed, and the UI is restored instead of initializing
        // again.
        if (!MeetingService.getInstance().isInit()){
            getPresenter().initMeeting(this, loginRequest!!)
        }else{
            DestroyFloatEvent().post()
            reloadRole()
            getPresenter().reloadMeetingInfoAndVideoView()
            reInitVideoPlayerForRole()
            reDisplayMeetingMaterial()
            showMembersIconOrHandupIfHost()
            recoveryTempChatData()
        }
        startMessageListener()
        registerRefreshMeetingListener()
    }

    private fun startMessageListener(){
        // The first tick comes after one second, then one per second. The subscription lives in
        // compositeDisposable, so clearing that stops it.
        Observable.interval(1,1,TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Ticks are skipped only while the buttons are hidden and no hide timer is
                // pending. A null timer counts as disposed. Otherwise every tick calls
                // startMessageListen.
                if (!currShowingButtons && disposableHiddenCleanButton?.isDisposed?:true){
                    return@subscribe
                }else {
                    startMessageListen()
                }
            }.addTo(compositeDisposable)
    }
    /**
     * 恢复临时讨论区数据
     */
    private fun recoveryTempChatData(){
        getPresenter().getDiscussList(DiscussCallback())
    }

    /**
     * 存在白板，材料等数据则重新展示
     */
    private fun reDisplayMeetingMaterial(){
        if (MeetingContext.getInstanceOrNull()?.isWhiteboardOpen == true){
            showWhiteboard(true)
        }
        // Displayed material wins. The empty panel is shown only when there is none.
        MeetingContext.getInstanceOrNull()?.displayingMaterialInfo?.let {
            displayContent(it)
            return
        }
        displayEmptyPanel()
    }

    /**
     * 设置点击事件
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initViewListener(){

        // onResume starts this observer only after it has been created here.
        rotationObserverUtils = RotationObserverUtils(this)

        SensorEventImpl.newInstance().resistActivity(this)

        findViewById<Button>(R.id.btnOpenSwitchDialog).setOnClickListener {
            LogUtils.i(TAG,"点击打开切换素材...")

            // 检查是否存在同屏
            val mediaCaptureService = (presenter as? XhMeetingPresenter)?.getMediaCaptureService()
            // Material cannot be switched while screen sharing is on.
            if (mediaCaptureService?.screenShareStatus == true) {
                showToast(getString(R.string.string_meeting_please_close_samescreen))
                return@setOnClickListener
            }

            if (switchDialog == null){
                switchDialog = SwitchDialog.newInstance()
            }
            switchDialog?.show(this,"")
        }
        findViewById<ImageView>(R.id.ivChat).setOnClickListener {
            LogUtils.i(TAG,"点击打开讨论区...")
            if (!MeetingContext.isInit()) {
                showToast("参数尚未初始化，请稍后再试或者退出会议重新进入")
                return@setOnClickListener
            }

            // 如果没有加入房间
            if (MeetingContext.getInstanceOrNull()?.meetingKey?.isInRoom() != true) {
                tempChatDialog.show(this,"")
                return@setOnClickListener
            }

            if (chatDialog == null) {
                chatDialog = ChatDialog.newInstance()
            }
            chatDialog?.show(this,"")
        }
        findViewById<ImageView>(R.id.ivMeetingMembers).setOnClickListener {
            LogUtils.i(TAG,"点击打开参会人列表...")
            if (!MeetingContext.isInit()) {
                showToast("参数尚未初始化，请稍后再试或者退出会议重新进入")
                return@setOnClickListener
            }

            if (membersDialog == null) {
                // meetingInfo is read only on the first click, when the dialog is created.
                membersDialog = MembersDialog.newInstance(MeetingContext.getInstanceOrNull()?.meetingInfo)
            }
            membersDialog?.show(this,"")
        }
        findViewById<ImageView>(R.id.ivSwitchMic).setOnClickListener(SwitchMicClickListener(this))
        findViewById<ImageView>(R.id.ivSwitchCamera).setOnClickListener(SwitchCameraClickListener(this))
        findViewById<ImageView>(R.id.ivToFloatWindow).setOnClickListener {
            LogUtils.i(TAG,"点击切换至浮窗模式...")
            // The flag is set before finish() so it is already true when finish runs.
            isEnterFloatWindow = true
            finish()
        }
        findViewById<ImageView>(R.id.ivSwitchCleanMode).setOnClickListener {
            LogUtils.i(TAG,"点击纯净模式...")
            toggleCleanMode()
        }
        findViewById<ImageView>(R.id.ivShowMoreMenu).setOnClickListener(MoreMenuClickListener(this))
        findViewById<ImageView>(R.id.ivCloseMeeting).setOnClickListener {
            LogUtils.i(TAG,"点击退出视频会议...")
            quiteMeeting()
        }
        findViewById<TextView>(R.id.tvCloseSameScreen).setOnClickListener(CloseSameScreenClickListener(this))
    }


    fun userFlashMic(){
        // The mic loading state is shown only when the resting audio status is CLOSE.
        if (restingAudioStatus == MeetingChatStatus.CLOSE){
            findViewById<ImageView>(R.id.ivSwitchMic).setImageResource(R.drawable.app_icon_mkf4_f)
            findViewById<ImageView>(R.id.ivLoadingMic).visibility = View.VISIBLE
        }
    }

}
