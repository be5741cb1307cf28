/*
 * Runs the shared screen for an audio or video call, whether placing or answering it, and leaves
 * layout, views and status display to subclasses. onCreate loads the CallExtra from the intent, or
 * from AudioVideoCallContext when reopened from the float window. It then binds a JanusRequest,
 * builds the reject options, registers the receivers and joins the room through personAdd, with
 * retries. State shared across screens lives in AudioVideoCallContext (isCallingNow, hasAccept,
 * isFloatWindowShowing, speakerOff) and in the companion's static listeners. Ending goes
 * finishSelfDelay, then resetAndFinish, then finish, guarded by the isReleasingSource and
 * isFinished latches; back press moves the call into a float window instead.
 */
package zenmeto.cn.xiaohui.audiovideocall.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.view.Window
import android.view.WindowManager
import androidx.annotation.Keep
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.RomUtils
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener
import com.lanvalor.xhcommonlib.permission.OnPermissionRequest
import com.lanvalor.xhcommonlib.permission.PermissionRequestInFragmentUtils
import com.lanvalor.xhcommonlib.route.UserRouteService
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.utils.TopActivityUtils
import com.lanvalor.xhcommonlib.utils.UtilsActivityLifecycleImpl
import com.lanvalor.xhcommonlib.utils.getCallInfo
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import java.util.concurrent.atomic.AtomicInteger
import zenmeto.cn.xhpermission.PermissionRequest
import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xhpermission.config.PermissionType
import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext
import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallService
import zenmeto.cn.xiaohui.audiovideocall.PersonAddUserNameListener
import zenmeto.cn.xiaohui.audiovideocall.event.VideoCallCancelFloatWindowEvent
import zenmeto.cn.xiaohui.audiovideocall.receiver.SystemPhoneReceiver
import zenmeto.cn.xiaohui.audiovideocall.widget.BottomSelectRejectReasonDialog
import zenmeto.cn.xiaohui.audiovideocall.widget.CommonEdittextDialog
import zenmeto.cn.xiaohui.audiovideocall.widget.RejectReasonInfo
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.common.PixelActivity
import zenmeto.cn.xiaohui.janus.JanusListener
import zenmeto.cn.xiaohui.janus.JanusRequest
import zenmeto.cn.xiaohui.janus.sdk.service.CallingService
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.BaseApplication
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.User
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils
import zenmeto.cn.xiaohui.utils.StartActivityFromBackPermissionUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback
import zenmeto.cn.xiaohui.xhwebrtclib.AVCallLog
import zenmeto.cn.xiaohui.xhwebrtclib.event.ConnectionEvent
import zenmeto.cn.xiaohui.xhwebrtclib.event.ReconnectEvent
import zenmeto.com.xhbizlib.model.call.CallExtra
import zenmeto.com.xhbizlib.route.ICallStartRouter
import zenmeto.com.xhbizlib.route.IMNotificationProvider
import zenmeto.com.xhbizlib.utils.BizConstants
import zenmeto.org.jitsi.meet.mysdk.AcceptListener
import zenmeto.org.jitsi.meet.mysdk.CallingRequest
import zenmeto.org.jitsi.meet.mysdk.CancelCallListener
import zenmeto.org.jitsi.meet.mysdk.MediaPlayerRepository
import zenmeto.org.jitsi.meet.mysdk.RejectListener
import zenmeto.org.jitsi.meet.mysdk.across.AcrossChatUserService
import zenmeto.org.jitsi.meet.mysdk.across.AcrossDomainChatUser
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jitsi.meet.mysdk.R

/**
 * Subclasses supply the layout id, views, listeners, float window builder, toasts and status
 * layouts. This base owns the lifecycle, the broadcast handling, joining the room and teardown. As
 * a JanusListener it is bound to the current JanusRequest through refreshJanusListener in
 * initJanusRequest.
 */
abstract class AbstractAVCallActivity : BaseActivity(), JanusListener {
    val TAG = "AbstractAVCallActivity"
    /**
     * Expected to be assigned by the subclass in createFloatWindow; showFloatWindow only shows the
     * window and finishes the screen when this is non-null.
     */
    protected var easyBuilder: EasyFloat.Builder? = null

    /**
     * Assigned in getIntentData during initBaseAV; any access before that throws, so subclass
     * hooks must not touch it before initBaseAV runs.
     */
    lateinit var callExtra: CallExtra
    /**
     * Once-only latch for finish(): the first caller sets it and later calls do nothing. Volatile
     * because finish can be reached from callbacks that are not on the UI thread; the task removal
     * itself is posted with runOnUiThread.
     */
    @Volatile
    protected var isFinished: Boolean = false
    /**
     * Set to true only when the cancel broadcast for this room is handled.
     */
    var isCallOver: Boolean = false
    /**
     * One FriendCancelOrRejectBroadcastReceiver instance registered both with
     * LocalBroadcastManager and with the system in initBroadcastReceiver, so onDestroy unregisters
     * it from both.
     */
    private var broadcastReceiver: BroadcastReceiver? = null
    var playerRepository: MediaPlayerRepository? = null
    protected var isToastOver: Boolean = false
    /**
     * Set by finishSelfDelay and cleared in resetAndFinish. While true, doCallAction, entering the
     * float window and further finishSelfDelay calls are ignored, and onCreate skips joining the
     * room.
     */
    protected var isReleasingSource: Boolean = false
    /**
     * True when the screen is reopened with the LOGIN_REQUEST extra; then callExtra comes from
     * AudioVideoCallContext and the speaker state is left as it was.
     */
    private var isFromPipLoginRequest: Boolean = false
    /**
     * Reused from AudioVideoCallContext when one exists, so a screen reopened from the float
     * window keeps the same call session.
     */
    var janusRequest: JanusRequest? = null
    //注册系统电话的广播接收者
    private val systemPhoneReceiver: SystemPhoneReceiver by lazy {
        // Built on first access with whatever janusRequest holds at that moment; assigning
        // janusRequest later does not change the receiver's instance.
        SystemPhoneReceiver(janusRequest)
    }
    //系统电话receiver是否注册
    private var isSystemPhoneReceiverRegister: Boolean = false
    /**
     * Fetched in initBaseAV and dropped in onDestroy only when no float window keeps the call
     * alive.
     */
    private var audioManager: AudioManager? = null
    /**
     * 公司信息
     */
    private var companyInfoStr = ""
    /**
     * Read-only view of companyInfoStr for subclasses; its value can change after the user info
     * request returns, and handleBranchs then calls refreshDepart.
     */
    protected val departContent: String
        get() = companyInfoStr
    /**
     * 媒体消息设置
     */
    private lateinit var mediaSetting: KeyValueDao
    /**
     * 勿扰模式 定制消息内容
     */
    private lateinit var ringBackList: List<String>
    /**
     * personAdd失败后已重试的次数
     */
    private val personAddFailureRetryCount = AtomicInteger(0)
    /**
     * Created on first use and reused, so its data and listener are set again on each
     * showBottomDialog call.
     */
    private var bottomSelectRejectionDialog: BottomSelectRejectReasonDialog? = null
    //手动拒绝自定义消息
    private var rejectReasonInputDialog: CommonEdittextDialog? = null
    /**
     * Filled once with six rows: id 0 header, ids 1 to 4 the first four replies, id -1 custom
     * text. It stays empty when fewer than four replies are stored.
     */
    var bootomInfos = ArrayList<RejectReasonInfo>()

    /**
     * Set in showToast when an already accepted call is cancelled by the other side.
     */
    var isCancel: Boolean = false
    /**
     * While true, onConnectionEvent ignores signal updates; a ReconnectEvent with false turns them
     * back on.
     */
    private var isReconnect: Boolean = false
    //通话开始计时 记录通话时长
    protected var calledTime: Long = 0L
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Closes any AfterAVCallActivity still open before this call screen is built.
        UtilsActivityLifecycleImpl.finishActivity(AfterAVCallActivity::class.java)
        if (getContentViewLayoutID() != 0) {
            AVCallLog.i("进入音视频页面")
            // Must run before setContentView, as window features cannot be requested once content
            // is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Registered before initBaseAV so the subscriber methods receive events raised while
            // the call is being set up; onDestroy unregisters it.
            EventBus.getDefault().register(this)
            unLockScreen()
            setContentView(getContentViewLayoutID())
            initBaseAV()
            // A finish() during initBaseAV from a cancelled call marks the activity finishing, and
            // the float-window path with no active call starts a delayed finish. In either case the
            // room must not be joined.
            if (isFinishing || isReleasingSource) {
                return
            }
            // Does nothing when AudioVideoCallContext.isCallingNow is already set, as when the
            // screen is reopened from the float window during an active call.
            personAdd()

            reportShowRequestViewEvent()
            // reportFullyDrawn can throw on some devices; a failure here is only logged so the
            // screen still opens.
            try {
                reportFullyDrawn()
            } catch (e: Exception) {
                LogUtils.e(TAG, e)
            }

        } else {
            LogUtils.w(localClassName, "getContentViewLayoutID == 0")
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // While the flag is set, every resume saves the current time through the user route
        // service; onDestroy clears the flag.
        if (CallingRequest.isReceivingCallNotification) {
            LogUtils.i(TAG, "接收到音视频呼叫请求，界面已拉起。")
            val now = System.currentTimeMillis()
            val userRouteService = ARouter.getInstance().build("/service/user").navigation() as UserRouteService
            userRouteService.saveAVReceivedAVMsgEventBean(now)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        CallingRequest.isReceivingCallNotification = false
        // With the float window showing, the call goes on after this screen, so the ringtone,
        // speaker flag and audio manager are left untouched.
        if (!AudioVideoCallContext.isFloatWindowShowing) {
            if (playerRepository != null) {
                playerRepository!!.stopPlay()
            }
            AudioVideoCallContext.speakerOff = false
            audioManager = null
        }
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver!!)
            unregisterReceiver(broadcastReceiver!!)
        }
        if (isSystemPhoneReceiverRegister) {
            unregisterReceiver(systemPhoneReceiver)
            isSystemPhoneReceiverRegister = false
        }
        // Drops pending posts such as the delayed ring start and a delayed resetAndFinish so they
        // do not run against a destroyed screen.
        mUiHandler?.removeCallbacksAndMessages(null)
    }

    override fun onBackPressed() {
        // Back never ends the call here; it tries to move the call into a float window, which may
        // need overlay and background start permissions first.
        enterFloatWindowIfHasPermission()
    }

    /**
     * super.finish is not called; finishAndRemoveTask finishes the screen and also removes its
     * task from recents. Because of the latch, only the first finish in the lifetime of this
     * instance takes effect.
     */
    override fun finish() {
        if (!isFinished) {
            isFinished = true
            runOnUiThread(object : Runnable {
                override fun run() {
                    this@AbstractAVCallActivity.finishAndRemoveTask()
                }
            })
        }
    }

    /**
     * Order matters. getIntentData sets callExtra, which initJanusRequest and everything after
     * read. Receivers are registered before checkCallCanceled, and a cancelled call returns before
     * the user info, views, listeners, ring and timer are set up.
     */
    private fun initBaseAV() {
        ImmersionBar.with(this)
                .navigationBarColor(SkinService.getSkinEntity().bgColor, 0.5f)
                .init()
        audioManager = this.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        playerRepository = MediaPlayerRepository.getInstance()
        getIntentData()
        initJanusRequest()
        initRejectMessage()
        // Prepares the render view with the application context, so it does not hold on to this
        // screen.
        AudioVideoCallContext.createVideoRenderView(applicationContext)
        initBroadcastReceiver()
        // When the call was cancelled before the screen came up, finish() has already run here,
        // and onCreate then sees isFinishing and skips personAdd.
        if (checkCallCanceled()) return
        //初始化用户信息
        initUserInfo()
        //设置扬声器初始状态
        initSpeakerStatus()
        initView()
        initListener()
        initRing()
        initCallingTime()
    }

    protected abstract fun initView()

    abstract fun initListener()

    abstract fun initCallingTime()

    abstract fun onSignalChanged(userName: String, signal: String, signalResId: Int)

    private fun checkCallCanceled(): Boolean {
        // Looks up the room by callExtra.key in the service's set of cancelled calls.
        val audioVideoCallService = AudioVideoCallService.getInstance()
        if (audioVideoCallService.isCallCanceled(callExtra.key)) {
            finish()
            return true
        }
        return false
    }

    protected abstract fun getContentViewLayoutID(): Int

    /**
     * 手机解锁 进入视频界面
     */
    private fun unLockScreen() {
        // Window flags let the screen show over the lock screen, turn the display on and keep it
        // on.
        val window: Window = this.getWindow()
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON)
        // From API 27 the activity method is used, since the window flag for showing when locked
        // is deprecated there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
        }
        val keyGuardManager: KeyguardManager = applicationContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // From API 26 the keyguard is asked to dismiss; all three results are only logged and the
        // call screen proceeds either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            keyGuardManager.requestDismissKeyguard(this, object : KeyguardManager.KeyguardDismissCallback() {
                override fun onDismissCancelled() {
                    super.onDismissCancelled()
                    LogUtils.i("ScreenUnlock", "屏幕解鎖取消")
                }

                override fun onDismissError() {
                    super.onDismissError()
                    LogUtils.i("ScreenUnlock", "屏幕解鎖失敗")
                }

                override fun onDismissSucceeded() {
                    super.onDismissSucceeded()
                    LogUtils.i("ScreenUnlock", "屏幕解鎖成功")
                }

            })
        }
    }

    private fun initJanusRequest() {

        // Reusing the context's request keeps the session of a call already running, for example
        // when reopening from the float window; otherwise a new one is built from callExtra.
        janusRequest = if (AudioVideoCallContext.janusRequest != null) {
            AudioVideoCallContext.janusRequest
        } else {
            JanusRequest(mContext, callExtra)
        }
        calledTime = janusRequest?.callingTime ?: 0L
        AudioVideoCallContext.initInstance(janusRequest)
        // Rebinds the Janus callbacks to this instance so events reach the current screen and not
        // one that has already closed.
        AudioVideoCallContext.instanceOrNull?.refreshJanusListener(this)
    }

    /**
     * 勿扰模式各种提示的信息内容：读取保存的定制消息，没有时使用默认消息并保存，再生成拒接选项
     */
    private fun initRejectMessage() {
        mediaSetting = KeyValueDao.getDao("msg_setting_media")
        // The key is scoped per account through generateAssositeAccountKey, so each account keeps
        // its own reply list.
        val ringBackStrs = mediaSetting.get(BizConstants.generateAssositeAccountKey("msg_setting_media_reject_back"))
        // On first use the defaults are stored, so later reads find JSON and decode it instead.
        if (TextUtils.isEmpty(ringBackStrs)) {
            //保存最新的数据:定制消息内容
            ringBackList = BizConstants.getDefaultRejectWithReplys()
            val key = BizConstants.generateAssositeAccountKey("msg_setting_media_reject_back")
            mediaSetting.save(key, GsonUtil.objToJsonStr(ringBackList))
        } else {
            ringBackList = GsonUtil.jsonToList(ringBackStrs, object : TypeToken<List<String>>() {}.type)
        }

        // The emptiness check stops rows from being added twice if this runs again on the same
        // instance.
        if (bootomInfos.isEmpty()) {
            if (ringBackList.size >= 4) {
                // Id 0 is a header the click handler ignores, ids 1 to 4 send the matching reply
                // as the reject reason, and id -1 opens the custom text dialog.
                val info1 = RejectReasonInfo("挂断并消息回复", 0)//挂断并消息回复（*默认 未被修改的4条自定义消息）
                val info2 = RejectReasonInfo(ringBackList[0], 1)
                val info3 = RejectReasonInfo(ringBackList[1], 2)
                val info4 = RejectReasonInfo(ringBackList[2], 3)
                val info5 = RejectReasonInfo(ringBackList[3], 4)
                val info6 = RejectReasonInfo("自定义消息内容", -1)

                bootomInfos.add(info1)
                bootomInfos.add(info2)
                bootomInfos.add(info3)
                bootomInfos.add(info4)
                bootomInfos.add(info5)
                bootomInfos.add(info6)
            }
        }

    }

    /**
     * The app's own actions arrive through LocalBroadcastManager. CONNECTIVITY_ACTION is sent by
     * the system, so it also needs the global registration to be delivered.
     */
    private fun initBroadcastReceiver() {
        broadcastReceiver = FriendCancelOrRejectBroadcastReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("zenmeto.cn.xiaohui.JitsiMeetActivity.cancel_calling")
        intentFilter.addAction("CALLING_TIME_OUT")
        intentFilter.addAction("zenmeto.cn.xiaohui.JitsiMeetActivity.busy_calling")
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver!!, intentFilter)
        registerReceiver(broadcastReceiver!!, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /**
     * Clears the unread call count on the server, with both callbacks empty, then asks the IM
     * notification provider to clear the count for target.
     */
    fun clearCallCount(target: String) {
        AcrossChatUserService.adcCallClearUnreadCount(
                callExtra,
                "已接听",
                ReqCallback { }, ReqCallback { })


        val iimNotificationProvider = ARouter.getInstance().build("/im/notification").navigation() as IMNotificationProvider
        iimNotificationProvider.clearVideoCallCountFromAccept(target)
    }

    private fun getIntentData() {
        this.isFromPipLoginRequest = intent.getBooleanExtra(LOGIN_REQUEST, false)
        // A screen reopened through LOGIN_REQUEST hides the float window and takes callExtra from
        // the context; the !! throws if no call was stored there.
        if (isFromPipLoginRequest) {
            AudioVideoCallContext.isFloatWindowShowing = false
            EasyFloat.dismissAppFloat("AUDIO_CALL_PIP_FLOAT_WINDOW")
            this.callExtra = AudioVideoCallContext.callExtra!!
            val fromFloatWindow = intent.getBooleanExtra(FLOAT_CLICK, false)
            // With no active call and no tap on the float window, a short delayed finish is
            // scheduled. Its isReleasingSource latch then makes onCreate return before joining the
            // room.
            if (!CallingService.isCalling && !fromFloatWindow) {
                finishSelfDelay(false)
            }
            // Only the reopened screen registers for system phone calls here; a new call does so
            // later in personAddSuccess.
            requestSystemCall()
        } else {
            LogUtils.i(TAG, "set call extra")
            // A new call must carry call_extra; it is copied into the context so a later reopen
            // from the float window can find it.
            this.callExtra = intent.getSerializableExtra("call_extra") as CallExtra
            AudioVideoCallContext.callExtra = this.callExtra
        }
        // senderId is overwritten only by a non-empty target name, so a blank one keeps the
        // previous value.
        val targetUserName = callExtra.targetUserName
        if (targetUserName != null && targetUserName.isNotEmpty()) {
            AudioVideoCallContext.senderId = callExtra.targetUserName!!
        }
    }

    /**
     * 设置扬声器初始状态
     */
    private fun initSpeakerStatus() {
        // Only a fresh call that is not auto-accepted sets the speaker. Example: isHost true gives
        // speakerOff false, so the caller hears ringback on the speaker, while the callee gets
        // speakerOff true. Reopened or auto-accepted calls keep the stored value.
        if (!isFromPipLoginRequest) {
            if (!callExtra.isAutoAccept) {
                AudioVideoCallContext.speakerOff = !callExtra.isHost
            }
        }
    }
    //拒绝接通点击事件
    open fun showBottomDialog() {
        if (bottomSelectRejectionDialog == null) {
            bottomSelectRejectionDialog = BottomSelectRejectReasonDialog()
        }
        // The listener is rebound on every show. Positions index bootomInfos directly, so the
        // dialog rows must stay in the same order as the list.
        bottomSelectRejectionDialog?.setData(bootomInfos, object : NoDoubleOnItemClickListener() {
            override fun onItemClick(holder: BaseRecViewHolder?, position: Int) {
                val rejectinfo = bootomInfos.get(position)
                Log.i(TAG, "onItemClick: $rejectinfo")
                when (rejectinfo.id) {
                    -1 ->{
                        showRejectionInputDialog()
                        bottomSelectRejectionDialog?.dismiss()
                    }
                    0 -> {// 挂断并消息回复（*默认 未被修改的4条自定义消息）
                        // The header row does nothing and the dialog stays open.
                        return
                    }
                    else -> {
                        // The canned reply text goes to rejectListener as the reason; the screen
                        // closes through the delayed finish inside rejectOnWorkThread.
                        rejectOnWorkThread(rejectinfo.name)
                        bottomSelectRejectionDialog?.dismiss()
                        LogUtils.i(TAG, "finish by bottom dialog--reject")

                    }
                }
            }
        })
        bottomSelectRejectionDialog?.show(supportFragmentManager, "")
    }
    // Rejects on a worker thread: the REJECT action, the ring stopped, the reply sent, then the
    // delayed finish (its latch set after the action, so the action is not dropped).
    private fun rejectOnWorkThread(reason: String?) {
        HandlerThreadUtils.runOnGlobalWorkThread(object : Runnable {
            override fun run() {
                // Skipped by doCallAction when teardown is already in progress, for example after
                // a cancel broadcast; the reply callback still runs.
                this@AbstractAVCallActivity.setCallStatus(JanusRequest.CallAction.REJECT)
                if (playerRepository != null) {
                    playerRepository!!.stopPlay()
                }
                if (rejectListener != null) {
                    // Gets the call data and the reason, which may be null when it comes from the
                    // input dialog.
                    rejectListener!!.callback(callExtra,reason)
                }
                this@AbstractAVCallActivity.finishSelfDelay(false)
            }
        })
    }

    //自定义消息内容 拒接
     fun showRejectionInputDialog() {
        // Built once with its texts and callback; only the positive button rejects, with the text
        // entered, while the negative button does nothing here.
        if (rejectReasonInputDialog == null) {
            rejectReasonInputDialog = CommonEdittextDialog()
            rejectReasonInputDialog!!.mTitle = "发送自定义消息"
            rejectReasonInputDialog!!.mNegativeStr = "取消"
            rejectReasonInputDialog!!.mPositiveStr = "发送"
            rejectReasonInputDialog!!.mClickCallBack = { isPositive ->
                if (isPositive) {
                    rejectOnWorkThread(rejectReasonInputDialog?.getInputStr())
                    LogUtils.i(TAG, "finish by reject dialog")
                }
            }
        }
        rejectReasonInputDialog?.show(supportFragmentManager, "")
    }

    /**
     * Every branch requires the screen to be destroyed already. For the two ROMs picked out by
     * RomUtils, a missing background start permission also shows the combined tip; elsewhere only
     * a missing overlay permission shows a tip.
     */
    private fun checkPermissionAndToast() {
        if (RomUtils.isXiaomi() && this.isDestroyed
                && (!StartActivityFromBackPermissionUtils.canBackgroundStart(this) || !PermissionUtils.checkPermission(
                        this
                ))
        ) {
            showToast(R.string.xhav_alert_window_and_start_back_activity_permission_tip)
        } else if (RomUtils.isVivo() && this.isDestroyed
                && (!StartActivityFromBackPermissionUtils.getVivoBgStartActivityPermissionStatus(this) || !PermissionUtils.checkPermission(
                        this
                ))
        ) {
            showToast(R.string.xhav_alert_window_and_start_back_activity_permission_tip)
        } else if (!PermissionUtils.checkPermission(this) && this.isDestroyed) {
            showToast(R.string.xhav_alert_window_permission_tip)
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onReConnectEvent(event: ReconnectEvent) {
        // A true flag calls the subclass's onReconnect and pauses signal updates; a false flag
        // only resumes them.
        isReconnect = event.isReconnect
        LogUtils.i(TAG, "onReConnectEvent: $isReconnect")
        if (isReconnect) {
            onReconnect()
        }
    }

    abstract fun onReconnect()

    //音视频网络监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onConnectionEvent(event: ConnectionEvent) {
        // Skipped while reconnecting so the shown signal does not change during a reconnect.
        if (isReconnect)
            return
        var signalResId = R.drawable.ic_signal_none
        var signal = "弱"
        // Statuses 1 to 3 map to a label and icon; any other value keeps the weak label with the
        // no-signal icon. Example: status 2 gives the normal label and ic_signal_normal.
        when (event.netWorkStatus) {
            1 -> {
                signal = "良好"
                signalResId = R.drawable.ic_signal_good
            }
            2 -> {
                signal = "一般"
                signalResId = R.drawable.ic_signal_normal
            }
            3 -> {
                signal = "较差"
                signalResId = R.drawable.ic_signal_bad
            }
        }
        onSignalChanged(event.userName, signal, signalResId)
    }

    /**
     * Prepends target to src, joined by " / ". A target ending in a comma has every comma removed,
     * not only the last. Example: src "dom" with target "sales," gives "sales / dom". An empty
     * target, before or after stripping, returns src unchanged.
     */
    private fun plusContent(src: String, target: String): String {
        var newString = src
        var newTarget = target
        if (newTarget.length > 0) {
            if (newTarget.endsWith(",")) {
                newTarget = newTarget.replace(",", "")
            }
            if (newTarget.length > 0) {
                newString = if (newString.length > 0) {
                    "$newTarget / $newString"
                } else {
                    "$newTarget$newString"
                }
            }
        }
        return newString
    }

    abstract fun refreshDepart()

    /**
     * Starts teardown once: the latch is set first, then resetAndFinish is posted after 1500 ms
     * when a toast needs to stay readable, or after 550 ms otherwise.
     */
    fun finishSelfDelay(isToast: Boolean) {
        getCallInfo(TAG, "finishSelfDelay")
        if (isReleasingSource) {
            LogUtils.i(TAG, "isReleasing the source...return while is releasing...")
            return
        }
        if (!isReleasingSource) {
            LogUtils.i(TAG, "set releasing tag to releasing..")
            isReleasingSource = true
        }
        if (isToast) {
            mUiHandler.postDelayed(object : Runnable {
                override fun run() {
                    this@AbstractAVCallActivity.resetAndFinish()
                }
            }, DELAY_TOAST_LONG)
        } else {
            mUiHandler.postDelayed(object : Runnable {
                override fun run() {
                    this@AbstractAVCallActivity.resetAndFinish()
                }
            }, DELAY_TOAST_SHORT)
        }
    }

    fun resetAndFinish() {
        // Clears isCallingNow so the next call's personAdd is not skipped.
        AudioVideoCallContext.isCallingNow = false
        calledTime = 0L
        // A float window still on screen is closed here and its ringtone stopped, since onDestroy
        // leaves those alone while the flag is set.
        if (AudioVideoCallContext.isFloatWindowShowing) {
            MediaPlayerRepository.getInstance().stopPlay()
            EasyFloat.dismissAppFloat("AUDIO_CALL_PIP_FLOAT_WINDOW")
        }
        if (AudioVideoCallContext.instanceOrNull != null) {
            // Shared call state is reset before finish, so a screen opened next starts from a
            // clean context.
            AudioVideoCallContext.instanceOrNull?.reset()
        }
        finish()
        AVCallLog.i("页面finish")
        // Cleared after finish; the isFinished latch still stops this instance from finishing
        // twice.
        isReleasingSource = false
        overridePendingTransition(R.anim.fade_out, R.anim.no_anim)
    }

    protected abstract fun initCallStatus()


    /**
     * Public entry point for call actions; the action is dropped once teardown has started, so
     * nothing is sent after the release.
     */
    fun setCallStatus(janusRequestAction: JanusRequest.CallAction) {
        LogUtils.i(TAG, "setCallStatus:" + janusRequestAction.ordinal + "--" + janusRequestAction.name)
        doCallAction(janusRequestAction)
    }
    //拒接、接听调用
    private fun doCallAction(action: JanusRequest.CallAction) {
        if (isReleasingSource) {
            LogUtils.i(TAG, "doCallAction---isReleasing the source...return while is releasing...")
            return
        }
        LogUtils.i(TAG, "do call Action")
        AudioVideoCallContext.instanceOrNull?.doCallAction(action)
    }

    /**
     * The ring starts 1000 ms after setup, and only if the call is not auto-accepted, not yet
     * accepted, and the screen is not finishing or destroyed. The tone is picked by the host and
     * audio flags.
     */
    private fun initRing() {
        mUiHandler.postDelayed(object : Runnable {
            override fun run() {
                if (callExtra.isAutoAccept) {
                    return
                }
                if (!AudioVideoCallContext.hasAccept) {
                    if (this@AbstractAVCallActivity.isFinishing || this@AbstractAVCallActivity.isDestroyed) {
                        return
                    }
                    if (playerRepository != null) {
                        playerRepository!!.startPlay(this@AbstractAVCallActivity, callExtra.isHost, callExtra.isAudio)
                    }
                }
            }
        }, 1000)
    }

    /**
     * Without overlay permission, the request goes through the current top activity, and nothing
     * happens when there is none. Once granted, background start is checked and requested if
     * missing, then checked again. The float window is shown only when both checks pass.
     */
    fun enterFloatWindowIfHasPermission() {
        if (isReleasingSource) {
            LogUtils.i(TAG, "call is releasing resource..can not enter pip mode")
            return
        }
        checkPermissionAndToast()
        // The return at the end of this block leaves the method, so showFloatWindow below runs
        // only when overlay permission was already granted.
        if (!PermissionUtils.checkPermission(this)) run {
            val topActivity: Activity? = TopActivityUtils.getTopActivity()
            if (topActivity != null) {
                PermissionUtils.requestPermission(topActivity, object : OnPermissionResult {
                    override fun permissionResult(isOpen: Boolean) {
                        if (isOpen) {
                            val canBackgroundStart: Boolean = StartActivityFromBackPermissionUtils.canBackgroundStart(
                                    mContext
                            )
                            LogUtils.i(TAG, "Enter float window...can background start:$canBackgroundStart")
                            if (!canBackgroundStart) {
                                PermissionRequestInFragmentUtils.requestPermission(
                                        topActivity,
                                        OnPermissionRequest { },
                                        object : com.lanvalor.xhcommonlib.permission.OnPermissionResult {
                                            override fun permissionResultCheck() {
                                                val canBackgroundStartNow: Boolean =
                                                        StartActivityFromBackPermissionUtils.canBackgroundStart(mContext)
                                                if (canBackgroundStartNow) {
                                                    this@AbstractAVCallActivity.showFloatWindow()
                                                } else {
                                                    this@AbstractAVCallActivity.leaveWhenRequestPermissionFailed()
                                                }
                                            }
                                        })
                            } else {
                                LogUtils.i(TAG, "show float window")
                                this@AbstractAVCallActivity.showFloatWindow()
                            }
                        } else {
                            this@AbstractAVCallActivity.leaveWhenRequestPermissionFailed()
                        }
                    }
                })
            }
            return
        }
        showFloatWindow()
    }

    abstract fun createFloatWindow()

    protected fun showFloatWindow() {
        // The subclass builds easyBuilder in createFloatWindow, which is called only while some
        // activity is on top.
        if (TopActivityUtils.getTopActivity() != null) {
            LogUtils.i(TAG, "create float window")
            createFloatWindow()
        }
        if (easyBuilder != null) {
            LogUtils.i(TAG, "show float window")
            // While the app is in the background, a PixelActivity is started before the window is
            // shown.
            if (BaseApplication.isBackground) {
                LogUtils.i(TAG, "create one pixelActivity while Audio call in pip mode ...")
                val intent = Intent(this, PixelActivity::class.java)
                startActivity(intent)
            }
            easyBuilder?.show()
            // The flag is set before finish so that onDestroy keeps the ringtone and speaker state
            // for the call in the window.
            AudioVideoCallContext.isFloatWindowShowing = true
            finish()
        }
    }

    protected fun leaveWhenRequestPermissionFailed() {

    }

    /**
     * Callback for the float window creation result; a failed creation is only acted on here when
     * the screen is already destroyed, and is otherwise logged.
     */
    fun onCreateResultForEasyFloat(isCreated: Boolean) {
        if (!isCreated) {
            if (this.mActivity.isDestroyed) {
                leaveWhenRequestPermissionFailed()
            } else {
                LogUtils.w(localClassName, "no alert window permission")
            }
        }
    }

    abstract fun changeLayoutForStatus(isCaller: Boolean, beforeAccept: Boolean, isAudioAccept: Boolean)

    private fun initUserInfo() {
        val currentUser: User = UserService.getInstance().currentUser
        //未启用公有版时拼接企业名称
        if (callExtra.domainName != null && callExtra.domainName.length != 0) {
            if (!currentUser.isPublicVersionEnable) {
                companyInfoStr += callExtra.domainName
            }
        }
        AudioVideoCallContext.companyDepartPosition = companyInfoStr
        val isPublicAccount: Boolean = currentUser.isPublic
        // For non-public accounts the target's profile is fetched and handleBranchs adds
        // department and position; failures are ignored, so the domain text stays as it is.
        if (!isPublicAccount) {
            AcrossChatUserService.getAcrossDomainUserInfo(callExtra.chatServerId, callExtra.targetUserName, object : AcrossChatUserService.AcrossDomainChatUserListener {
                override fun callback(chatUser: AcrossDomainChatUser) {
                    handleBranchs(chatUser)
                }
            }, object : BizFailListener {
                override fun callback(code: Int, msg: String) {
                }
            })
        }
        // When the caller data has no nickname, the current user's nickname and avatar are filled
        // in from the profile service.
        if (TextUtils.isEmpty(callExtra.currentNickName)) {
            AcrossChatUserService.getAcrossDomainUserInfo(callExtra.chatServerId, callExtra.currentImUserName, object : AcrossChatUserService.AcrossDomainChatUserListener {
                override fun callback(chatUser: AcrossDomainChatUser) {
                    callExtra.currentNickName = chatUser.nickName
                    callExtra.currentUserAvatar = chatUser.userAvatar
                }
            }, object : BizFailListener {
                override fun callback(code: Int, msg: String) {
                }
            })
        }

    }

    /**
     * Only the first comma-separated branch is used, then the position, each prepended by
     * plusContent. Example: "dom", branch "sales" and position "lead" give "lead / sales / dom",
     * which is published and shown through refreshDepart.
     */
    private fun handleBranchs(chatUser: AcrossDomainChatUser) {
        val branchs = chatUser.branchs
        if (!TextUtils.isEmpty(branchs)) {
            val tembranchs = branchs.split(",")
            if (!tembranchs.isEmpty()) {
                val branch0 = tembranchs[0]
                if (!TextUtils.isEmpty(branch0)) {
                    companyInfoStr = plusContent(companyInfoStr, branch0)
                }
            }
        }
        val position = chatUser.position
        if (!TextUtils.isEmpty(position)) {
            companyInfoStr = plusContent(companyInfoStr, position)
        }
        AudioVideoCallContext.companyDepartPosition = companyInfoStr
        refreshDepart()
    }

    /**
     * 设置扬声器
     */
    fun setSpeakerPhoneOn(on: Boolean): Boolean {
        // Delegates to the shared call context, which owns the speaker state across screens; the
        // Boolean is its result.
        return AudioVideoCallContext.setSpeakerPhoneOn(on)
    }

    fun getToastMessage(type: Int): String {
        // Maps the numeric toast type to text through CallStatus.
        return CallStatus.getMessageByType(this, type)
    }

    abstract fun showInnerToast(type: Int)

    abstract fun doConnectedAfterAccept()


    /**
     * Handles four actions: busy, cancel, call timeout and connectivity. Each of the first three
     * stops the ringtone, may send a Janus action and schedules the delayed finish.
     */
    inner class FriendCancelOrRejectBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            LogUtils.i(localClassName, "onReceive intent=" + intent.action)
            if (TextUtils.isEmpty(intent.action)) {
                return
            }
            if ("zenmeto.cn.xiaohui.JitsiMeetActivity.busy_calling" == intent.action) {
                showInnerToast(5)
                if (playerRepository != null) {
                    playerRepository!!.stopPlay()
                }
                var action: JanusRequest.CallAction? = null
                // HANGUP when the call was accepted, CANCEL while it is still ringing.
                if (AudioVideoCallContext.hasAccept) {
                    action = JanusRequest.CallAction.HANGUP
                } else {
                    action = JanusRequest.CallAction.CANCEL
                }
                LogUtils.i(TAG, "FriendCancelOrRejectBroadcastReceiver---FRIEND_BUSY_CALLING:" + action.name + "---code:" + action.ordinal)
                if (janusRequest != null) {
                    janusRequest!!.doCallAction(action)
                }
                if (cancelListener != null) {
                    // Uses this screen's calledTime; a value of zero is passed as null.
                    cancelListener!!.callback(true, if (calledTime > 0) calledTime else null, false)
                }
                LogUtils.i(TAG, "finish by receive friend busy calling....")
                finishSelfDelay(false)
            } else if ("zenmeto.cn.xiaohui.JitsiMeetActivity.cancel_calling" == intent.action) {
                LogUtils.i(TAG, "FriendCancelOrRejectBroadcastReceiver---receive cancel call")
                var roomId = intent.getStringExtra("roomId")
                // An absent or empty roomId applies to the current call; a roomId for any other
                // room is ignored so another call's cancel does not end this one.
                if (TextUtils.isEmpty(roomId)) {
                    roomId = ""
                }
                if (!roomId.isNullOrEmpty()) {
                    if (roomId != callExtra.key) {
                        LogUtils.i(TAG, "FriendCancelOrRejectBroadcastReceiver---receive different roomId cancel action...do not cancel current call...just return")
                        return
                    }
                }
                isCallOver = true
                val isLogout = intent.getBooleanExtra("isLogout", false)
                // Logout-driven cancels, such as the one from onEvent, end the call without a
                // toast.
                if (!isLogout) {
                    showToast()
                }
                if (playerRepository != null) {
                    playerRepository!!.stopPlay()
                }
                val cancelAction: JanusRequest.CallAction
                if (AudioVideoCallContext.hasAccept) {
                    cancelAction = JanusRequest.CallAction.HANGUP
                } else {
                    cancelAction = JanusRequest.CallAction.CANCEL
                }
                LogUtils.i(TAG, "FriendCancelOrRejectBroadcastReceiver--- do cancel call action:" + cancelAction.name + "---code:" + cancelAction.ordinal)
                // The Janus action is sent only if teardown has not started; the listener callback
                // and finish below still run.
                if (!isReleasingSource) {
                    LogUtils.i(TAG, "receive broadcast---isReleasing the source...return while is releasing...")
                    if (janusRequest != null) {
                        janusRequest!!.doCallAction(cancelAction)
                    }
                }
                // The duration comes from the broadcast extra and hides the field of the same
                // name; zero is passed to the listener as null.
                val calledTime = intent.getLongExtra("callTime", 0L)
                if (cancelListener != null) {
                    cancelListener!!.callback(true, if (calledTime > 0) calledTime else null, false)
                }
                LogUtils.i(TAG, "finish by receive friend cancel call....")
                finishSelfDelay(true)
            } else if ("CALLING_TIME_OUT" == intent.action) {
                LogUtils.i(TAG, "FriendCancelOrRejectBroadcastReceiver---CALLING_TIME_OUT")
                // Only a caller whose call was never accepted acts on a timeout; in every other
                // case the broadcast is ignored.
                if (!AudioVideoCallContext.hasAccept && callExtra.isHost) {
                    LogUtils.i(TAG, "FriendCancelOrRejectBroadcastReceiver---is not accept...cancel it")
                    if (playerRepository != null) {
                        playerRepository!!.stopPlay()
                    }
                    if (janusRequest != null) {
                        janusRequest!!.doCallAction(JanusRequest.CallAction.CANCEL)
                    }
                    showInnerToast(8)
                    if (cancelListener != null) {
                        cancelListener!!.callback(false, null, true)
                    }
                    LogUtils.i(TAG, "finish by call time out....")
                    finishSelfDelay(true)
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                LogUtils.i(TAG, "FriendCancelOrRejectBroadcastReceiver---CONNECTIVITY_ACTION")
                // Only a disconnect shows a toast; a reconnect is not announced here.
                if (!NetworkUtils.isConnected()) {
                    showInnerToast(9)
                }
            }
        }

        private fun showToast() {
            // Accepted calls show 15 for audio and 6 for video and set isCancel. An unaccepted
            // call shows 7 to the caller and 13 to the callee.
            if (AudioVideoCallContext.hasAccept || callExtra.isHost) {
                if (AudioVideoCallContext.hasAccept) {
                    if (AudioVideoCallContext.isAudioAccept) {
                        showInnerToast(15)
                    } else {
                        showInnerToast(6)
                    }
                    isCancel = true
                } else {
                    showInnerToast(7)
                }
            } else {
                showInnerToast(13)
            }
        }
    }

    companion object {

        /**
         * Finish delays used by finishSelfDelay: the long one when a toast is shown, the short one
         * otherwise.
         */
        const val DELAY_TOAST_LONG: Long = 1500L
        const val DELAY_TOAST_SHORT: Long = 550L


        private const val MSG_CANCEL = 502

        //Intent参数
        const val FLOAT_CLICK: String = "float_window_click"
        const val LOGIN_REQUEST: String = "login_request"

        /**
         * Retries allowed after the first personAdd failure before personAddFailed runs.
         */
        const val PERSON_ADD_RETRY_MAX_COUNT = 3

        /**
         * Static, so each listener outlives any one screen and is shared by all instances; the
         * JvmStatic setters below assign them from Java.
         */
        var acceptListener: AcceptListener? = null
        var cancelListener: CancelCallListener? = null
        var rejectListener: RejectListener? = null

        @JvmStatic
        fun setAbstractAcceptListener(acceptListener: AcceptListener?) {
            AbstractAVCallActivity.acceptListener = acceptListener
        }

        @JvmStatic
        fun setAbstractCancelListener(rejectListener: CancelCallListener?) {
            AbstractAVCallActivity.cancelListener = rejectListener
        }

        @JvmStatic
        fun setAbstractRejectListener(rejectListener: RejectListener?) {
            AbstractAVCallActivity.rejectListener = rejectListener
        }
    }

    private fun personAdd() {
        // Stops a second join while a call is active. The flag is set at once and cleared in
        // resetAndFinish or personAddFailed.
        if (AudioVideoCallContext.isCallingNow) {
            AVCallLog.i("已经通话中，不再personAdd")
            return
        }
        AudioVideoCallContext.isCallingNow = true
        val provider = ARouter.getInstance().build("/function/audio_video_call_start").navigation() as ICallStartRouter
        // Announces the call start through the router before the join request is sent.
        provider.callStart()
        personAddApiCall()
    }

    //主叫检查状态后加入房间，被叫直接加入房间
    private fun personAddApiCall() {
        // The caller joins after a status check on the server; the callee joins directly.
        if (callExtra.isHost) {
            AudioVideoCallService.getInstance().personAddWithCheckStatus(callExtra, PersonAddUserNameListener { timestamp, userName ->
                AVCallLog.i("加入房间成功 :" + userName + "-" + timestamp)
                personAddSuccess(timestamp)
            }, BizFailListener { code, msg ->
                if (code != -999) {
                    personAddFailedAndRetry(code, msg)
                }
            })
        } else {
            AVCallLog.i("开始调用personAdd，加入房间：" + callExtra.key)
            AudioVideoCallService.getInstance().personAdd(callExtra, PersonAddUserNameListener { timestamp, userName ->
                AVCallLog.i("加入房间成功 :" + userName + "-" + timestamp)
                personAddSuccess(timestamp)
            }, BizFailListener { code, msg ->
                personAddFailedAndRetry(code, msg)
            })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    fun onEvent(event: VideoCallCancelFloatWindowEvent) {
        val cancelCallingIntent = Intent("zenmeto.cn.xiaohui.JitsiMeetActivity.cancel_calling")
        cancelCallingIntent.putExtra("strFriendUserID", AudioVideoCallContext.senderId)
        cancelCallingIntent.putExtra("isLogout", true)
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(cancelCallingIntent)
    }

    private fun requestSystemCall() {
        val permissionStatus: Int = PermissionRequest.checkPermissionStatus(this, PermissionType.PHONE_STATE)
        // A status of 103 registers at once; any other status asks for phone state permission
        // first and registers from the callback.
        if (permissionStatus != 103) {
            requestPhoneStatePermission(object : OnRequestListener {
                override fun onRequest() {
                    systemCallRegister()
                }
            })
        } else {
            systemCallRegister()
        }
    }

    /**
     * 注册系统电话监听
     */
    @SuppressLint("ServiceCast")
    private fun systemCallRegister() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL)
        intentFilter.addAction(Intent.ACTION_CALL)
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        LogUtils.i("SystemPhoneReceiver", "register system phone receiver")
        registerReceiver(systemPhoneReceiver, intentFilter)
        isSystemPhoneReceiverRegister = true
    }


    /**
     * Stores the server timestamp before the subclass sets its call status, then registers the
     * system phone listener.
     */
    protected open fun personAddSuccess(timestamp: Long) {
        callExtra.timestamp = timestamp
        initCallStatus()
        isSystemPhoneReceiverRegister = false
        requestSystemCall()
    }

    protected open fun personAddFailedAndRetry(code: Int, msg: String) {
        // Each failure retries the same join path until the counter reaches the maximum, then
        // hands over to personAddFailed.
        if (this.personAddFailureRetryCount.get() < PERSON_ADD_RETRY_MAX_COUNT) {
            this.personAddFailureRetryCount.incrementAndGet()
            personAddApiCall()
        } else {
            personAddFailed(code, msg)
        }
    }

    protected open fun personAddFailed(code: Int, msg: String) {
        // Clears the calling flag so a later call can join. The caller's cancelListener is told of
        // the failure, and the screen closes with the long delay so the toast stays visible.
        AudioVideoCallContext.isCallingNow = false
        ToastUtil.getInstance().showToast(getToastMessage(18))
        EasyFloat.dismissAppFloat("AUDIO_CALL_PIP_FLOAT_WINDOW")
        if (callExtra.isHost) {
            if (AbstractAVCallActivity.cancelListener != null) {
                AbstractAVCallActivity.cancelListener!!.callback(true, null, false)
            }
        }
        LogUtils.i(TAG, "finish by person add failure--code:" + code + "---msg:" + msg)
        finishSelfDelay(true)
    }


    /**
     * Records that the call request screen was shown, with the user, role, media type, server id
     * and room key.
     */
    private fun reportShowRequestViewEvent() {
        val userRouteService: UserRouteService = ARouter.getInstance().build("/service/user")
            .navigation() as UserRouteService
        userRouteService.saveAvCallRequestViewShow(
            callExtra.currentImUserName, callExtra.isHost, callExtra.isAudio,callExtra.chatServerId.toString(),callExtra.key)
    }
}
