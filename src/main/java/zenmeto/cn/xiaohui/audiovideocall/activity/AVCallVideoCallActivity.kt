/*
 * Runs the screen of a video call. It builds the layout for the caller or the callee, both before
 * and after the call is answered. It reacts to Janus signalling events in onStatusChange, and it
 * swaps which side's video fills the screen and which side sits in a small EasyFloat window.
 * Nearly all call state (accepted, accepted as audio only, camera or mic closed on either side,
 * which render is small) lives in AudioVideoCallContext, so events and clicks update that shared
 * state first and then call refreshAllStatus or a narrower refresh that rebuilds the views from
 * it. initView creates the small window and binds its views in a layout callback, so it must run
 * before initListener and before any refresh that touches them. Toasts, the call-time label and
 * the auto-hide of the control bar share one UI handler, and each pending runnable is removed
 * before it is posted again, so only one copy waits at a time.
 */
package zenmeto.cn.xiaohui.audiovideocall.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.OnInvokeView
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.TopActivityUtils

import de.hdodenhof.circleimageview.CircleImageView

import java.util.HashMap

import kotlin.jvm.JvmStatic

import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext
import zenmeto.cn.xiaohui.audiovideocall.CallingUtils
import zenmeto.cn.xiaohui.audiovideocall.widget.LightingTextView
import zenmeto.cn.xiaohui.audiovideocall.widget.XhAVCallFloatViewInitListener
import zenmeto.cn.xiaohui.janus.JanusListener
import zenmeto.cn.xiaohui.janus.JanusRequest
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.User
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.utils.AppFloatAnimator
import zenmeto.cn.xiaohui.widget.CircleBitmapTarget

import org.jitsi.meet.mysdk.R

/**
 * 视频通话过程中的页面
 */
open class AVCallVideoCallActivity : AbstractAVCallActivity(), JanusListener {

    /**
     * These four views live inside the floating small-render layout and are assigned only in the
     * OnInvokeView callback of initVideoRenderSmallView; as lateinit properties they throw if read
     * before that callback has run.
     */
    private lateinit var clRenderSmallCountDown: ConstraintLayout
    private lateinit var tvRenderSmallCountDown: TextView
    /**
     * This outer wrapper of the small window gets the shared click listener.
     * showVideoRenderSmallViewLayout and the countdown's onFinish toggle its visibility.
     */
    private lateinit var rlRenderSmallWrapper: RelativeLayout
    /**
     * Holds whichever render view is currently small. Every refreshRenderView path empties it
     * before refilling it.
     */
    private lateinit var llVideocallRenderSmall: LinearLayout


    /**
     * This one listener object is attached to every control in initListener. onStatusChange also
     * calls it directly for auto-accept, so a real click and a simulated click take the same path.
     */
    var noDoubleClickListener: NoDoubleClickListener =AVCallVideoCallActivityClickListener(this)

    /**
     * Created on first use in hideSmallWindow and reused afterwards. showCallFunction and
     * onDestroy cancel it.
     */
    internal var countDownTimer: CountDownTimer? = null

    /**
     * True while the 3-second small-window countdown runs. hideSmallWindow and onTick set it;
     * onFinish and showCallFunction clear it.
     */
    internal var isMineCountingDown: Boolean = false

    /**
     * Builder of the small render window. Its show() is called once in initVideoRenderSmallView;
     * after that the window is shown and hidden by TAG_FLOAT_RENDER_SMALL.
     */
    private var mineWindowBuilder: EasyFloat.Builder? = null

    /**
     * Each showInnerToast call replaces this runnable after removing the previous one from the
     * handler, so an older toast's clear step cannot cut a newer toast short.
     */
    private var toastRunnable: Runnable = AVCallVideoCallActivityToastRunnable

    /**
     * Built in createFloatWindow and handed to EasyFloat both as the layout callback and as the
     * callbacks object.
     */
    private var floatViewInitListener: XhAVCallFloatViewInitListener? = null

    /**
     * 隐藏视频通话操作栏
     */
    internal val hideFunRunnable: Runnable = object : Runnable {
        // This runs 5 seconds after the controls are shown, and the call may have changed in the
        // meantime. It therefore checks again that the call is an accepted video call and that the
        // bar is still visible; in an audio-accepted call or before acceptance the bar stays.
        override fun run() {
            if (AudioVideoCallContext.hasAccept && !AudioVideoCallContext.isAudioAccept) {
                val llVideocallAfterAccept: androidx.constraintlayout.widget.Group = findViewById(R.id.llVideocallAfterAccept)
                if (llVideocallAfterAccept.visibility == View.VISIBLE) {
                    hideCallFunction()
                }
            }
        }
    }

    /**
     * This screen always starts the call status as a join by video.
     */
    override fun initCallStatus() {
        setCallStatus(JanusRequest.CallAction.JOIN_BY_VIDEO)
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_video_call
    }

    /**
     * Type 9 is the one showInnerToast(Int) shows for 10 seconds with animation.
     */
    override fun onReconnect() {
        showInnerToast(9)
    }

    /**
     * Signal changes are ignored on this screen.
     */
    override fun onSignalChanged(userName: String, signal: String, signalResId: Int) {
    }

    /**
     * Refreshes only the department text from AudioVideoCallContext. Visibility of this text is
     * handled by refreshDepartStatus.
     */
    override fun refreshDepart() {
        val tvAudioDepart = findViewById<TextView>(R.id.tvAudioDepart)
        tvAudioDepart.text = AudioVideoCallContext.companyDepartPosition
    }

    /**
     * The small window comes first because changeLayoutForStatus and refreshAllStatus use it and
     * its lateinit views.
     */
    override fun initView() {
        initVideoRenderSmallView()
        // With auto-accept the layout is drawn as already answered. Example: hasAccept false and
        // isAutoAccept true gives beforeAccept = true, and then false.
        var beforeAccept = !AudioVideoCallContext.hasAccept
        if (callExtra.isAutoAccept()) {
            beforeAccept = false
        }
        changeLayoutForStatus(callExtra.isHost(), beforeAccept, AudioVideoCallContext.isAudioAccept)
        refreshAllStatus()
    }

    /**
     * 初始化小的渲染画面，需要悬浮窗在最上面，用于双方接通视频通话之后
     */
    private fun initVideoRenderSmallView() {
        // Places the window at the end edge, 0 px across and 105 dp down. With RESULT_HORIZONTAL
        // it settles on the nearer left or right edge after a drag.
        mineWindowBuilder = EasyFloat.with(this).setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setGravity(
                        Gravity.END, 0, ConvertUtils.dp2px(105f))
                .setLayout(R.layout.float_video_render_small, OnInvokeView {
                    // Inside run, findViewById resolves against the inflated float view, not the
                    // activity, so all four lateinit fields are bound here.
                    it.run {
                        rlRenderSmallWrapper = findViewById(R.id.rlVideocallRenderSmall)
                        llVideocallRenderSmall = findViewById(R.id.llVideocallRenderSmall)
                        clRenderSmallCountDown = findViewById(R.id.clRenderSmallCountDown)
                        tvRenderSmallCountDown = findViewById(R.id.tvRenderSmallCountDown)
                    }

                })
               .setTag(TAG_FLOAT_RENDER_SMALL).registerCallback(InitVideoRenderSmallViewCallback)
        // The window is shown right away. Later code hides or shows it only by tag.
        mineWindowBuilder?.show()
    }

    /**
     * rlRenderSmallWrapper is read at the end of this method, so the float layout callback must
     * already have bound it.
     */
    override fun initListener() {
        findViewById<View>(R.id.ibtnAudioPip).setOnClickListener(noDoubleClickListener)

        findViewById<View>(R.id.btnAudioReject).setOnClickListener(noDoubleClickListener)

        findViewById<View>(R.id.btn_video_accept).setOnClickListener(noDoubleClickListener)

        findViewById<View>(R.id.btn_audio_accept).setOnClickListener(noDoubleClickListener)

        findViewById<View>(R.id.btnAudiocallMic).setOnClickListener(noDoubleClickListener)

        findViewById<View>(R.id.btn_camera).setOnClickListener(noDoubleClickListener)

        findViewById<View>(R.id.btn_cancel).setOnClickListener(noDoubleClickListener)

        findViewById<View>(R.id.tv_video_call_reject).setOnClickListener(noDoubleClickListener)

        findViewById<View>(R.id.btnCameraExchange).setOnClickListener(noDoubleClickListener)

        findViewById<View>(R.id.llVideocallRenderMax).setOnClickListener(noDoubleClickListener)

        findViewById<View>(R.id.btnAudiocallSpeaker).setOnClickListener(noDoubleClickListener)

        rlRenderSmallWrapper.setOnClickListener(noDoubleClickListener)

    }

    /**
     * Left empty because the time label is driven by CALLING_TIME events in onStatusChange.
     */
    override fun initCallingTime() {}

    /**
     * Reached from the CONNECTED branch only when the call was already accepted. The audio or
     * video flag picks both the toast type and the answer action sent to setCallStatus.
     */
    override fun doConnectedAfterAccept() {
        if (AudioVideoCallContext.isAudioAccept) {
            showInnerToast(10)
            setCallStatus(JanusRequest.CallAction.ANSWER_BY_AUDIO)
        } else {
            showInnerToast(3)
            setCallStatus(JanusRequest.CallAction.ANSWER_BY_VIDEO)
        }
    }

    /**
     * 视频通话中控制对应的软件的显示
     */
    internal fun showVideoOnCalling() {
        // flContent and videoView are set to opposite visibilities, so the own side shows either
        // its cover content or its live video, never both.
        if (AudioVideoCallContext.mineHasClosedCamera) {
            AudioVideoCallContext.videoRenderViewSelf?.flContent?.visibility = View.VISIBLE
            AudioVideoCallContext.videoRenderViewSelf?.videoView?.visibility = View.GONE
        } else {
            AudioVideoCallContext.videoRenderViewSelf?.flContent?.visibility = View.GONE
            AudioVideoCallContext.videoRenderViewSelf?.videoView?.visibility = View.VISIBLE
        }
    }

    /**
     * 隐藏渲染画面
     */
    internal fun hideVideoRenderSmallView() {
        // Only the EasyFloat window registered under TAG_FLOAT_RENDER_SMALL is affected.
        EasyFloat.hide(this, TAG_FLOAT_RENDER_SMALL)
    }

    private fun showVideoRenderSmallView() {
        EasyFloat.show(this, TAG_FLOAT_RENDER_SMALL)
    }

    /**
     * The wrapper becomes visible on every Android version. The float window itself is shown again
     * only on API 33 (TIRAMISU) and above, which mirrors the hide in the countdown's onFinish.
     */
    internal fun showVideoRenderSmallViewLayout(){
        rlRenderSmallWrapper.visibility=View.VISIBLE
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU)
            showVideoRenderSmallView()
    }

    /**
     * Sends HANGUP if the call was accepted and CANCEL if not. The toast is 1 before acceptance,
     * 14 for an audio-accepted call and 2 for a video call.
     */
    internal fun cancelCalling() {
        setCallStatus(if (AudioVideoCallContext.hasAccept) JanusRequest.CallAction.HANGUP else JanusRequest.CallAction.CANCEL)
        if (!AudioVideoCallContext.hasAccept) {
            showInnerToast(1)
        } else if (AudioVideoCallContext.isAudioAccept) {
            showInnerToast(14)
        } else {
            showInnerToast(2)
        }
        // The ringback player is stopped here only before acceptance; after acceptance the ANSERED
        // branch of onStatusChange has already stopped it.
        if (!AudioVideoCallContext.hasAccept) {
            playerRepository?.stopPlay()
        }
        // A zero or negative calledTime is reported as null. For example, 0 gives null and 42
        // gives 42.
        cancelListener?.callback(false, if (calledTime > 0) calledTime else null, false)
        LogUtils.i(TAG, "finish by cancel call")
        finishSelfDelay(true)
    }

    /**
     * The caller and callee branches set the same visibilities. Only the caller, before
     * acceptance, also writes toast type 4 into the toast view. After an audio accept, both sides
     * show the avatar and the speaker button and hide the small window. After a video accept, the
     * info group and avatar become INVISIBLE, so they keep their layout space.
     */
    override fun changeLayoutForStatus(isCaller: Boolean, beforeAccept: Boolean, isAudioAccept: Boolean) {
        if (isCaller) {
            if (beforeAccept) { // 主叫方未接通时
                findViewById<androidx.constraintlayout.widget.Group>(R.id.layoutInfo).visibility = View.VISIBLE
                // 未接通时使用原圆形头像
                findViewById<CircleImageView>(R.id.im_video_img_none).visibility = View.VISIBLE
                findViewById<LightingTextView>(R.id.tvVideocallToast).text = getToastMessage(4)
            } else {
                if (AudioVideoCallContext.isAudioAccept) { // 语音接通
                    showCameraOrSpeaker()
                    findViewById<androidx.constraintlayout.widget.Group>(R.id.layoutInfo).visibility = View.VISIBLE
                    findViewById<CircleImageView>(R.id.im_video_img_none).visibility = View.VISIBLE
                    hideVideoRenderSmallView()
                } else { // 视频接通时
                    findViewById<androidx.constraintlayout.widget.Group>(R.id.layoutInfo).visibility = View.INVISIBLE
                    findViewById<CircleImageView>(R.id.im_video_img_none).visibility = View.INVISIBLE
                }
            }
        } else { // 被邀请方
            if (beforeAccept) { // 未接通时
                findViewById<androidx.constraintlayout.widget.Group>(R.id.layoutInfo).visibility = View.VISIBLE
                // 未接通时使用原圆形头像
                findViewById<CircleImageView>(R.id.im_video_img_none).visibility = View.VISIBLE
            } else {
                if (AudioVideoCallContext.isAudioAccept) { // 语音接通
                    findViewById<androidx.constraintlayout.widget.Group>(R.id.layoutInfo).visibility = View.VISIBLE
                    findViewById<CircleImageView>(R.id.im_video_img_none).visibility = View.VISIBLE
                    showCameraOrSpeaker()
                    hideVideoRenderSmallView()
                } else { // 视频接通时
                    findViewById<androidx.constraintlayout.widget.Group>(R.id.layoutInfo).visibility = View.INVISIBLE
                    findViewById<CircleImageView>(R.id.im_video_img_none).visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Dispatches each Janus status to one branch; statuses with no branch are ignored. A null
     * status matches none of them.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onStatusChange(status: JanusListener.StatusResult?, hashMap: HashMap<*, *>?) {
        // CALLING_TIME arrives again and again, so it is left out of the log.
        if (JanusListener.StatusResult.CALLING_TIME != status) {
            LogUtils.i("AVCallVideoCallActivity", "onStatusChange${status?.toString()}")
        }
        // ANSERED is handled only on the host side. The map drives the audio or video choice
        // before any view is rebuilt.
        if (callExtra.isHost() && JanusListener.StatusResult.ANSERED == status) {
            hashMap?.let {
                // Only an Int value of 0 under answerType counts as audio. A missing key or any
                // other value, including a Long 0, gives video.
                val isAudioAccept = it["answerType"] == 0
                AudioVideoCallContext.isAudioAccept = isAudioAccept
                // A video answer sets speakerOff to true. refreshSpeakerStatus later maps
                // speakerOff true to setSpeakerPhoneOn(true).
                AudioVideoCallContext.speakerOff = !isAudioAccept
                KeyValueDao.getDao("calling").save("is_audio", isAudioAccept)
            }
            // If the map is null, isAudioAccept keeps its earlier value and that value picks this
            // branch.
            if (!AudioVideoCallContext.isAudioAccept) { // 视频通话
                showVideoRenderSmallView()
                AudioVideoCallContext.videoRenderViewSelf?.requestLayout()
            } else {
                showCameraOrSpeaker()
            }
            acceptListener?.callback()
            if (AudioVideoCallContext.isAudioAccept) {
                showInnerToast(10)
            } else {
                showInnerToast(3)
            }
            // hasAccept and isSelfSmall are set before changeLayoutForStatus and refreshAllStatus,
            // which read them. isSelfSmall true makes refreshRenderView put the own video in the
            // small window.
            AudioVideoCallContext.hasAccept = true
            AudioVideoCallContext.isSelfSmall = true
            changeLayoutForStatus(callExtra.isHost(), false, AudioVideoCallContext.isAudioAccept)
            playerRepository?.stopPlay()
            refreshAllStatus()
        } else if (callExtra.isHost() && JanusListener.StatusResult.JOINED == status) {
            // 主叫方收到加入信号时无需处理
        } else if (JanusListener.StatusResult.FINISHED == status) {
            LogUtils.i(TAG, "finish by onStatus changed[FINISHED]---$status")
            // Toast 6 and the cancel callback happen only when all three hold: the call's chat
            // server differs from the current one, the call was accepted, and it was not cancelled
            // here. The page closes in every FINISHED case.
            if (callExtra.getChatServerId() != ChatServerService.getInstance().getCurrentChatServerId() && AudioVideoCallContext.hasAccept && !isCancel) {
                showInnerToast(6)
                cancelListener?.callback(true, if (calledTime > 0) calledTime else null, false)
            }
            finishSelfDelay(true)
        } else if (JanusListener.StatusResult.ERROR == status) {
            hashMap?.apply {
                // Only an Int code of 510 closes the page. Every other error, and a null map,
                // leaves the call running and only logs.
                if (this["code"] == 510) {
                    LogUtils.i(TAG, "finish by onStatus changed[Error]---errorCode = 510")
                    finishSelfDelay(true)
                } else {
                    LogUtils.e("AVCallVideoCallActivity", "signal error. error = $this")
                }
            }
        } else if (JanusListener.StatusResult.OTHER_SIGNAL_POOL == status) { // 其他客户端处理通话请求
            hashMap?.apply {
                // The string under "from" picks the prefix text. Message 17 is appended to it and
                // shown with animation.
                if (this["from"] == "me") {
                    showInnerToast(getString(R.string.call_status_type_signal_pool_me) + getToastMessage(17), isUseAnimation = true)
                } else {
                    showInnerToast(getString(R.string.call_status_type_signal_pool_friend) + getToastMessage(17), isUseAnimation = true)
                }
            }
        } else if (JanusListener.StatusResult.CLOSED_STREAM == status) {
            LogUtils.w("AVCallVideoCallActivity", "friend closed stream!!!")
        } else if (JanusListener.StatusResult.RECEIVED_STREAM == status) {
            // 收到对方流时无需处理
        } else if (JanusListener.StatusResult.STREAM_STATE == status) {
            // Stream-state updates are ignored for audio-accepted calls and when the map is null.
            if (!AudioVideoCallContext.isAudioAccept && hashMap != null) { // 语音通话不允许切换
                hashMap.let {
                    val oldState: Boolean = AudioVideoCallContext.friendHasClosedCamera
                    LogUtils.d(TAG, "stream state.oldState=" + oldState + ",hashMap:" + it.toString())
                    val videoState = it["video_state"]
                    videoState?.apply {
                        // video_state is compared as text. "true" marks the friend's camera open,
                        // "false" marks it closed, and anything else leaves the flag unchanged.
                        // Example: old flag false and value "false" gives true, which differs from
                        // the old value, so the render is rebuilt.
                        if (TextUtils.equals("true", videoState.toString())) {
                            AudioVideoCallContext.friendHasClosedCamera = false
                        } else if (TextUtils.equals("false", videoState.toString())) {
                            AudioVideoCallContext.friendHasClosedCamera = true
                        }
                    }
                    LogUtils.d(TAG, "stream state.friendHasClosedCamera=" + AudioVideoCallContext.friendHasClosedCamera)
                    if (oldState != AudioVideoCallContext.friendHasClosedCamera) {
                        // Views are rebuilt only on a real change and only after acceptance;
                        // before that, showViewOnCalling does not use the friend's flag.
                        if (AudioVideoCallContext.hasAccept) {
                            refreshRenderView()
                        }
                    }
                }
            } else {
                LogUtils.d(TAG, "isAudioAccept=" + AudioVideoCallContext.isAudioAccept)
            }
        } else if (JanusListener.StatusResult.LOCAL_STREAM_READY == status) {
            // 本地流就绪时无需处理
        } else if (JanusListener.StatusResult.FRIEND_OFFLINE == status) {
            // Unlike the other closing paths, this one calls finishSelfDelay(false).
            showInnerToast(11)
            cancelListener?.callback(false, if (calledTime > 0) calledTime else null, false)
            finishSelfDelay(false)
        } else if (JanusListener.StatusResult.CONNECTED == status) {
            // The flag is recorded whether or not the call has been accepted. Only an accepted
            // call redoes the toast, the status and the views.
            AudioVideoCallContext.isReceiveConnectedSignal = true
            if (AudioVideoCallContext.hasAccept) {
                doConnectedAfterAccept()
                refreshAllStatus()
            }
            if (callExtra.isAutoAccept()) {
                // Auto-accept simulates a tap on the audio accept button after 500 ms through the
                // shared listener, so it runs the same code as a real tap.
                mUiHandler.postDelayed({ noDoubleClickListener.noDoubleClick(findViewById(R.id.btn_audio_accept)) }, 500)
            }
        } else if (JanusListener.StatusResult.CALLING_TIME == status) {
            // The value must be a Long; the cast throws otherwise. calledTime is kept for later
            // cancel callbacks and formatted into the label.
            hashMap?.apply {
                if (this["callingTime"] != null) {
                    calledTime = this["callingTime"] as Long
                    findViewById<TextView>(R.id.tvVideocallTime).text = CallingUtils.getCallingTime(calledTime)
                }
            }
        }
    }

    /**
     * In audio mode, ll_camera becomes INVISIBLE and keeps its place. In video mode, ll_speaker_v
     * becomes GONE and frees its place.
     */
    private fun showCameraOrSpeaker() {
        if (AudioVideoCallContext.isAudioAccept) { // 语音通话时显示扬声器按钮
            findViewById<LinearLayout>(R.id.ll_camera).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.ll_speaker_v).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_camera).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_speaker_v).visibility = View.GONE
        }
    }

    /**
     * Flips which side is small and rebuilds. Example: isSelfSmall true becomes false, and
     * refreshRenderView then calls showBigView.
     */
    private fun exchangeRenderView() {
        AudioVideoCallContext.isSelfSmall = !AudioVideoCallContext.isSelfSmall
        refreshRenderView()
    }

    /**
     * 跟友方视频视图切换
     */
    internal fun changeVideoRenderView() {
        if (AudioVideoCallContext.hasAccept) {
            if (!AudioVideoCallContext.isAudioAccept) {
                exchangeRenderView()
            }
        }
    }

    /**
     * The four helpers below set or clear both z-order flags on one side's video view together; Up
     * sets them and Down clears them.
     */
    private fun setFriendDown() {
        AudioVideoCallContext.videoRenderViewFriend?.videoView?.setZOrderOnTop(false)
        AudioVideoCallContext.videoRenderViewFriend?.videoView?.setZOrderMediaOverlay(false)
    }

    private fun setFriendUp() {
        AudioVideoCallContext.videoRenderViewFriend?.videoView?.setZOrderOnTop(true)
        AudioVideoCallContext.videoRenderViewFriend?.videoView?.setZOrderMediaOverlay(true)
    }

    private fun setMineUp() {
        AudioVideoCallContext.videoRenderViewSelf?.videoView?.setZOrderOnTop(true)
        AudioVideoCallContext.videoRenderViewSelf?.videoView?.setZOrderMediaOverlay(true)
    }

    private fun setMineDown() {
        AudioVideoCallContext.videoRenderViewSelf?.videoView?.setZOrderOnTop(false)
        AudioVideoCallContext.videoRenderViewSelf?.videoView?.setZOrderMediaOverlay(false)
    }

    /**
     * 刷新所有的状态
     */
    internal fun refreshAllStatus() {
        refreshMic()
        refreshCamera()
        refreshMiddleImage()
        refreshRenderView()
        refreshDepartStatus()
        refreshSpeakerStatus()
        refreshBottomBtnView()
        refreshTitleNameStatus()
        refreshHungupAndReplyStatus()
        refreshCameraExchangeStatus()
    }

    /**
     * The target's avatar is reloaded into the center image on every refresh. It is hidden only in
     * an accepted video call.
     */
    private fun refreshMiddleImage() {
        findViewById<CircleImageView>(R.id.im_video_img_none)?.let {
            Glide.with(it)
                    .asBitmap()
                    .load(callExtra.getTargetAvatar())
                    .apply(RequestOptions().circleCrop().error(R.drawable.default_rounded_avator)
                            .placeholder(R.drawable.default_rounded_avator))
                    .into(CircleBitmapTarget(it))
        }
        if (AudioVideoCallContext.hasAccept && !AudioVideoCallContext.isAudioAccept) { // 视频接通
            findViewById<CircleImageView>(R.id.im_video_img_none).visibility = View.INVISIBLE
        } else {
            findViewById<CircleImageView>(R.id.im_video_img_none).visibility = View.VISIBLE
        }
    }

    /**
     * 刷新音视频渲染效果画面
     */
    internal fun refreshRenderView() {
        // Three cases. Not accepted shows the own preview full screen. An audio accept shows no
        // render views. A video accept uses isSelfSmall to choose the layout; for example,
        // isSelfSmall true calls showSelfSmallView.
        if (!AudioVideoCallContext.hasAccept) {
            showViewOnCalling()
            return
        }
        if (AudioVideoCallContext.isAudioAccept) {
            showViewOnAudioAccept()
            return
        }
        // The picture-in-picture background is applied only in the video-accepted case.
        llVideocallRenderSmall.setBackgroundResource(R.drawable.bg_vedio_activity_pip)
        if (AudioVideoCallContext.isSelfSmall) {
            showSelfSmallView()
        } else {
            showBigView()
        }
    }

    /**
     * Puts the own render full screen at avatar size 130 and the friend's render in the small
     * window at 56.
     */
    private fun showBigView() {
        // Both containers are emptied first, so neither render view still has a parent when it is
        // added, as addView requires.
        findViewById<LinearLayout>(R.id.llVideocallRenderMax).removeAllViews()
        llVideocallRenderSmall.removeAllViews()
        findViewById<LinearLayout>(R.id.llVideocallRenderMax).addView(AudioVideoCallContext.getMineVideoRenderView(applicationContext))
        AudioVideoCallContext.setMineAvatarSize(130F)
        if (AudioVideoCallContext.mineHasClosedCamera) { // 本地关闭摄像头
            // The center image is made visible here only while the llPip bar is visible. Otherwise
            // it keeps its current state.
            if (findViewById<LinearLayout>(R.id.llPip).visibility == View.VISIBLE) {
                findViewById<CircleImageView>(R.id.im_video_img_none).visibility = View.VISIBLE
            }
            AudioVideoCallContext.videoRenderViewSelf?.avatarView?.visibility = View.GONE
            // With the own camera closed, the current user's avatar goes into the center image
            // instead of the render's own avatar view.
            val instance =UserService.getInstance()
            val currentUser = instance.currentUser
                val imageView = findViewById<CircleImageView>(R.id.im_video_img_none)
                Glide.with(imageView)
                        .asBitmap()
                        .load(currentUser.getAvatar())
                        .apply(RequestOptions().circleCrop().error(R.drawable.default_rounded_avator)
                                .placeholder(R.drawable.default_rounded_avator))
                        .into(CircleBitmapTarget(imageView))
            AudioVideoCallContext.videoRenderViewSelf?.flContent?.visibility =  View.VISIBLE
            AudioVideoCallContext.videoRenderViewSelf?.videoView?.visibility =  View.GONE
            // Records that the own live video is not showing. The else branch sets it back to
            // true.
            AudioVideoCallContext.isVideoRenderViewSelfShoing = false
            setMineDown()
        } else {
            findViewById<CircleImageView>(R.id.im_video_img_none).visibility = View.INVISIBLE
            AudioVideoCallContext.videoRenderViewSelf?.avatarView?.visibility = View.GONE
            AudioVideoCallContext.videoRenderViewSelf?.flContent?.visibility =  View.GONE
            AudioVideoCallContext.videoRenderViewSelf?.videoView?.visibility =  View.VISIBLE
            setMineUp()
            AudioVideoCallContext.isVideoRenderViewSelfShoing = true
        }
        AudioVideoCallContext.videoRenderViewSelf?.requestLayout()

        // The friend's render is added 150 ms later on the UI thread, so llVideocallRenderSmall
        // stays empty until then.
        HandlerThreadUtils.runOnUIThreadDelay(Runnable {
            llVideocallRenderSmall.addView(AudioVideoCallContext.getFriendVideoRenderView(applicationContext))
        }, 150)
        AudioVideoCallContext.setFriendAvatarSize(56F)
        // With the friend's camera closed, the target's avatar shows inside the small render and
        // its z-order flags are cleared. Otherwise its live video is raised.
        if (AudioVideoCallContext.friendHasClosedCamera) {// 若关闭摄像头，则显示好友头像
            AudioVideoCallContext.videoRenderViewFriend?.avatarView?.visibility = View.VISIBLE
            AudioVideoCallContext.videoRenderViewFriend?.avatarView?.apply {
                Glide.with(this)
                        .asBitmap()
                        .load(callExtra.getTargetAvatar())
                        .apply(RequestOptions().circleCrop().error(R.drawable.default_rounded_avator)
                                .placeholder(R.drawable.default_rounded_avator))
                        .into(CircleBitmapTarget(this))
            }
            AudioVideoCallContext.videoRenderViewFriend?.flContent?.visibility =  View.VISIBLE
            AudioVideoCallContext.videoRenderViewFriend?.videoView?.visibility =  View.GONE
            LogUtils.i(TAG, "refreshRenderView----isVideoAccept---isBigMode---friendHasClosedCamera---setVisibility:GONE")
            setFriendDown()
        } else {  // 若未关闭摄像头，则显示对方画面
            AudioVideoCallContext.videoRenderViewFriend?.avatarView?.visibility = View.GONE
            AudioVideoCallContext.videoRenderViewFriend?.flContent?.visibility =  View.GONE
            AudioVideoCallContext.videoRenderViewFriend?.videoView?.visibility =  View.VISIBLE
            LogUtils.i(TAG, "refreshRenderView----isVideoAccept---isBigMode---friendHasOpenCamera---setVisibility:VISIBLE")
            setFriendUp()
        }
        // A second runnable runs at 200 ms, after the 150 ms add above.
        HandlerThreadUtils.runOnUIThreadDelay(AVCallVideoCallActivityShowBigViewRunnable, 200)
    }


    /**
     * The mirror of showBigView: the friend's render goes full screen at 130 and the own render
     * goes small at 56, added at once rather than delayed.
     */
    private fun showSelfSmallView() {
        findViewById<LinearLayout>(R.id.llVideocallRenderMax).removeAllViews()
        llVideocallRenderSmall.removeAllViews()
        findViewById<LinearLayout>(R.id.llVideocallRenderMax).addView(AudioVideoCallContext.getFriendVideoRenderView(applicationContext))
        AudioVideoCallContext.setFriendAvatarSize(130F)
        if (AudioVideoCallContext.friendHasClosedCamera) { // 对方关闭摄像头
            // As in showBigView, the center image, here showing the target's avatar, is forced
            // visible only while llPip is visible.
            if (findViewById<LinearLayout>(R.id.llPip).visibility == View.VISIBLE) {
                findViewById<CircleImageView>(R.id.im_video_img_none).visibility = View.VISIBLE
            }
            AudioVideoCallContext.videoRenderViewFriend?.avatarView?.visibility =  View.GONE
            findViewById<CircleImageView>(R.id.im_video_img_none).apply {
                Glide.with(this)
                        .asBitmap()
                        .load(callExtra.getTargetAvatar())
                        .apply(RequestOptions().circleCrop().error(R.drawable.default_rounded_avator)
                                .placeholder(R.drawable.default_rounded_avator))
                        .into(CircleBitmapTarget(this))
            }
            AudioVideoCallContext.videoRenderViewFriend?.flContent?.visibility =  View.VISIBLE
            AudioVideoCallContext.videoRenderViewFriend?.videoView?.visibility =  View.GONE
            LogUtils.i(TAG, "refreshRenderView----isVideoAccept---isSelfSmall---friendHasClosedCamera---setVisibility:GONE")
        } else {
            findViewById<CircleImageView>(R.id.im_video_img_none).visibility = View.INVISIBLE
            AudioVideoCallContext.videoRenderViewFriend?.avatarView?.visibility =  View.GONE
            AudioVideoCallContext.videoRenderViewFriend?.flContent?.visibility =  View.GONE
            AudioVideoCallContext.videoRenderViewFriend?.videoView?.visibility =  View.VISIBLE
            LogUtils.i(TAG, "refreshRenderView----isVideoAccept---isSelfSmall---friendHasOpenCamera---setVisibility:VISIBLE")
        }
        // In this layout the friend's z-order flags are cleared whether or not its camera is open.
        // Only the own small render can be raised.
        setFriendDown()
        AudioVideoCallContext.videoRenderViewFriend?.requestLayout()
        llVideocallRenderSmall.addView(AudioVideoCallContext.getMineVideoRenderView(applicationContext))
        AudioVideoCallContext.setMineAvatarSize(56F)
        if (AudioVideoCallContext.mineHasClosedCamera) { // 本地关闭摄像头
            AudioVideoCallContext.videoRenderViewSelf?.avatarView?.visibility = View.VISIBLE
            AudioVideoCallContext.videoRenderViewSelf?.avatarView?.apply {
                val instance =UserService.getInstance()
                val currentUser: User = instance.currentUser
                Glide.with(this)
                        .asBitmap()
                        .load(currentUser.getAvatar())
                        .apply(RequestOptions().circleCrop().error(R.drawable.default_rounded_avator)
                                .placeholder(R.drawable.default_rounded_avator))
                        .into(CircleBitmapTarget(this))
            }
            AudioVideoCallContext.videoRenderViewSelf?.flContent?.visibility =  View.VISIBLE
            AudioVideoCallContext.videoRenderViewSelf?.videoView?.visibility = View.GONE
            AudioVideoCallContext.isVideoRenderViewSelfShoing = false
            // avatarViewBackground is shown only in this small-self layout. Nothing in this code
            // path hides it again.
            AudioVideoCallContext.videoRenderViewSelf?.avatarViewBackground?.visibility = View.VISIBLE
            setMineDown()
        } else {
            AudioVideoCallContext.videoRenderViewSelf?.avatarView?.visibility = View.GONE
            AudioVideoCallContext.videoRenderViewSelf?.flContent?.visibility =  View.GONE
            AudioVideoCallContext.videoRenderViewSelf?.videoView?.visibility =  View.VISIBLE
            setMineUp()
            AudioVideoCallContext.isVideoRenderViewSelfShoing = true
        }
        AudioVideoCallContext.videoRenderViewSelf?.requestLayout()

    }

    /**
     * An audio-accepted call shows no video, so both containers are only emptied.
     */
    private fun showViewOnAudioAccept() {
        findViewById<LinearLayout>(R.id.llVideocallRenderMax).removeAllViews()
        llVideocallRenderSmall.removeAllViews()
    }

    /**
     * Before acceptance, the own preview fills the screen, the center image shows the target's
     * avatar, and showVideoOnCalling chooses between the own cover content and the own live video.
     */
    private fun showViewOnCalling() {
        findViewById<LinearLayout>(R.id.llVideocallRenderMax).removeAllViews()
        llVideocallRenderSmall.removeAllViews()
        findViewById<LinearLayout>(R.id.llVideocallRenderMax).addView(AudioVideoCallContext.getMineVideoRenderView(applicationContext))
        AudioVideoCallContext.setMineAvatarSize(130F)
        findViewById<CircleImageView>(R.id.im_video_img_none).apply { visibility = View.VISIBLE}
        AudioVideoCallContext.videoRenderViewSelf?.avatarView?.visibility = View.GONE
        findViewById<CircleImageView>(R.id.im_video_img_none).apply {
            Glide.with(this)
                    .asBitmap()
                    .load(callExtra.getTargetAvatar())
                    .apply(RequestOptions().circleCrop().error(R.drawable.default_rounded_avator)
                            .placeholder(R.drawable.default_rounded_avator))
                    .into(CircleBitmapTarget(this))
        }
        showVideoOnCalling()
        AudioVideoCallContext.isVideoRenderViewSelfShoing = false
        setMineDown()
        // isSelfSmall is reset here. The ANSERED branch sets it back to true before its refresh,
        // so an answered video call starts with the own view small.
        AudioVideoCallContext.isSelfSmall = false
        AudioVideoCallContext.videoRenderViewSelf?.requestLayout()
    }

    /**
     * 刷新麦克风当前状态
     */
    internal fun refreshMic() {
        if (AudioVideoCallContext.hasClosedMic) {
            findViewById<ImageButton>(R.id.btnAudiocallMic).setBackgroundResource(R.drawable.xhav_mic_off)
        } else {
            findViewById<ImageButton>(R.id.btnAudiocallMic).setBackgroundResource(R.drawable.xhav_mic_on)
        }
    }

    /**
     * 刷新摄像头当前状态
     */
    internal fun refreshCamera() {
        if (AudioVideoCallContext.mineHasClosedCamera) {
            findViewById<ImageButton>(R.id.btn_camera).setBackgroundResource(R.drawable.xhav_camera_on)
        } else {
            findViewById<ImageButton>(R.id.btn_camera).setBackgroundResource(R.drawable.xhav_camera_off)
        }
    }

    private fun refreshCameraExchangeStatus() {
        // The front/back switch shows only in an accepted video call.
        if (AudioVideoCallContext.isAudioAccept || !AudioVideoCallContext.hasAccept) { // 音频通话或没接通时隐藏前置后置摄像头切换按钮
            findViewById<ImageButton>(R.id.btnCameraExchange).visibility = View.GONE
        } else {
            findViewById<ImageButton>(R.id.btnCameraExchange).visibility = View.VISIBLE
        }
    }

    private fun refreshHungupAndReplyStatus() {
        // The reject text is shown only to the callee before acceptance.
        if (!callExtra.isHost() && !AudioVideoCallContext.hasAccept) {
            findViewById<TextView>(R.id.tv_video_call_reject).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_video_call_reject).visibility = View.GONE
        }
    }

    /**
     * 刷新屏幕点击显示当前状态
     */
    internal fun changeViewStatusWhenCommunicating() {
        if (AudioVideoCallContext.hasAccept && !AudioVideoCallContext.isAudioAccept) {
            mUiHandler.removeCallbacks(hideFunRunnable)
            val llVideocallAfterAccept: androidx.constraintlayout.widget.Group = findViewById(R.id.llVideocallAfterAccept)
            if (llVideocallAfterAccept.visibility == View.VISIBLE) {
                hideCallFunction()
            } else {
                showVideoRenderSmallViewLayout()
                showCallFunction()
                mUiHandler.postDelayed(hideFunRunnable, 5000L)
            }
        }
    }

    /**
     * Hides the controls, the timer and the center image. It then starts the small-window
     * countdown, and the fullscreen flag hides the status bar.
     */
    private fun hideCallFunction() {
        findViewById<androidx.constraintlayout.widget.Group>(R.id.llVideocallAfterAccept).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llPip).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_camera).visibility = View.GONE
        findViewById<ImageButton>(R.id.ibtnAudioPip).visibility = View.INVISIBLE
        findViewById<ImageButton>(R.id.btnCameraExchange).visibility = View.GONE
        findViewById<TextView>(R.id.tvVideocallTime).visibility = View.GONE
        findViewById<CircleImageView>(R.id.im_video_img_none).visibility = View.INVISIBLE
        hideSmallWindow()
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    /**
     * Drops the fullscreen flag so the status bar returns. Then the controls are shown again.
     */
    internal fun showCallFunction() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        findViewById<androidx.constraintlayout.widget.Group>(R.id.llVideocallAfterAccept).visibility = View.VISIBLE

        findViewById<LinearLayout>(R.id.llPip).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_camera).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.ibtnAudioPip).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.btnCameraExchange).visibility = View.VISIBLE

        // 恢复
        if (AudioVideoCallContext.isSelfSmall) {
            if (AudioVideoCallContext.friendHasClosedCamera) {
                findViewById<CircleImageView>(R.id.im_video_img_none).visibility = View.VISIBLE
            }
        } else {
            if (AudioVideoCallContext.mineHasClosedCamera) {
                findViewById<CircleImageView>(R.id.im_video_img_none).visibility = View.VISIBLE
            }
        }
        // 如果当前吐司内容为空,则显示时间
        if (findViewById<LightingTextView>(R.id.tvVideocallToast).text.isEmpty()) {
            findViewById<TextView>(R.id.tvVideocallTime).visibility = View.VISIBLE
        }

        // 停止小窗倒计时
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            isMineCountingDown = false
            tvRenderSmallCountDown.text = ""
            clRenderSmallCountDown.visibility = View.GONE
        }
    }

    /**
     * Counts 3 seconds in 1-second steps with the small window showing, then hides it. The label
     * uses integer division: a tick at 2995 ms gives 3995 / 1000 = 3, 1995 gives 2, and 995 gives
     * 1.
     */
    private fun hideSmallWindow() {
        // The timer is built only once. Later calls call start() on the same object, which begins
        // the count again.
        if (countDownTimer == null) {
            // 倒计时结束后隐藏小窗
            countDownTimer = object : CountDownTimer(3000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    isMineCountingDown = true
                    clRenderSmallCountDown.visibility = View.VISIBLE
                    tvRenderSmallCountDown.text = "${(millisUntilFinished+ 1000) / 1000}"
                    // Each tick makes the small window visible again, so it stays on screen for
                    // the whole count.
                    showVideoRenderSmallViewLayout()
                }

                override fun onFinish() {
                    isMineCountingDown = false
                    tvRenderSmallCountDown.text = ""
                    clRenderSmallCountDown.visibility = View.GONE
                    // At the end the wrapper is hidden. The float window is hidden as well only on
                    // API 33 and above, matching showVideoRenderSmallViewLayout.
                    rlRenderSmallWrapper.visibility=View.GONE
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU)
                        hideVideoRenderSmallView()
                }
            }
        }
        // The flag is set before start(), so it reads true even before the first tick.
        isMineCountingDown = true
        countDownTimer?.start()
    }

    /**
     * For the host, or once the call is accepted, this shows the after-accept bar, restarts the
     * 5-second auto-hide and hides the before-accept group. The callee before answering gets the
     * opposite.
     */
    private fun refreshBottomBtnView() {
        if (callExtra.isHost() || AudioVideoCallContext.hasAccept) { // 主叫方或已接通时
            findViewById<androidx.constraintlayout.widget.Group>(R.id.llVideocallAfterAccept).visibility = View.VISIBLE
            // 延迟隐藏操作按钮
            mUiHandler.removeCallbacks(hideFunRunnable)
            mUiHandler.postDelayed(hideFunRunnable, 5000L)
            showCameraOrSpeaker()
            findViewById<androidx.constraintlayout.widget.Group>(R.id.llVideocallBeforeAccept).visibility = View.GONE
        } else { // 被呼方未接听时
            findViewById<androidx.constraintlayout.widget.Group>(R.id.llVideocallAfterAccept).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_camera).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_speaker_v).visibility = View.GONE
            findViewById<androidx.constraintlayout.widget.Group>(R.id.llVideocallBeforeAccept).visibility = View.VISIBLE
        }

    }

    /**
     * 刷新扬声器当前状态
     */
    internal fun refreshSpeakerStatus() {
        // setSpeakerPhoneOn's result decides the outcome. On success the button drawable is
        // updated. On failure speakerOff is flipped and the drawable is left as it was. Example:
        // speakerOff true and a failed call give speakerOff false with no drawable change.
        Log.i(TAG, "refreshSpeakerStatus: " + AudioVideoCallContext.speakerOff)
        if (AudioVideoCallContext.speakerOff) {
            if (setSpeakerPhoneOn(true)) {
                findViewById<ImageButton>(R.id.btnAudiocallSpeaker).setBackgroundResource(R.drawable.xhav_speaker_off)
            } else {
                AudioVideoCallContext.speakerOff = false
            }
        } else {
            if (setSpeakerPhoneOn(false)) {
                findViewById<ImageButton>(R.id.btnAudiocallSpeaker).setBackgroundResource(R.drawable.xhav_speaker_on)
            } else {
                AudioVideoCallContext.speakerOff = true
            }
        }
    }

    private fun refreshTitleNameStatus() {

    }

    /**
     * Name and department show unless the call is an accepted video call. The name is the remark
     * name, or the nickname when the remark name is null or empty, passed through
     * getEllipsisUserName with a limit of 10.
     */
    private fun refreshDepartStatus() {
        if (AudioVideoCallContext.hasAccept && !AudioVideoCallContext.isAudioAccept) {
            findViewById<TextView>(R.id.tvAudioDepart).visibility = View.GONE
            findViewById<TextView>(R.id.tvAudioName).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvAudioDepart).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvAudioName).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvAudioDepart).text = departContent
            findViewById<TextView>(R.id.tvAudioName).text = StringUtils.getEllipsisUserName(if (callExtra.getTargetRemarkName().isNullOrEmpty()) callExtra.getTargetNickName() else callExtra.getTargetRemarkName(), 10)
            findViewById<TextView>(R.id.tvAudioDepart).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvAudioName).visibility = View.VISIBLE
        }
    }

    /**
     * For type 9, the overload runs first and stops the animation, because isUseAnimation defaults
     * to false. startAnimation must therefore come after it, or the animation would be stopped.
     */
    override fun showInnerToast(type: Int) {
        val toastMessage = getToastMessage(type)
        if (type == 9) {
            showInnerToast(toastMessage, 10000)
            findViewById<LightingTextView>(R.id.tvVideocallToast).startAnimation()
        } else {
            showInnerToast(toastMessage)
        }
    }

    /**
     * Does nothing if the page is finishing or destroyed. The builder is attached to the current
     * top activity (the !! throws if there is none) and filtered away from this activity class. It
     * is only stored in easyBuilder here; it is not shown.
     */
    override fun createFloatWindow() {
        if (isFinishing||isDestroyed) return
        floatViewInitListener = XhAVCallFloatViewInitListener(mActivity, false, cancelListener, acceptListener)

        val builder: EasyFloat.Builder =
                EasyFloat
                        .with(TopActivityUtils.getTopActivity()!!)
                        .setLayout(R.layout.float_layout_video_pip, floatViewInitListener!!)
                        .setGravity(Gravity.END or Gravity.CENTER_VERTICAL)
                        .setAppFloatAnimator(AppFloatAnimator())
                        .setShowPattern(ShowPattern.ALL_TIME)
                        .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                        .setFilter(AVCallVideoCallActivity::class.java)
                        .registerCallbacks(floatViewInitListener!!)
                        .registerCallback(CreateFloatWindowCallback(this@AVCallVideoCallActivity))
                        .setTag("AUDIO_CALL_PIP_FLOAT_WINDOW")
        easyBuilder = builder
    }

    /**
     * Cancelling the timer stops later ticks from touching the float views after the page is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

    /**
     * 内部Toast
     *
     * @param toastContent
     */
    private fun showInnerToast(toastContent: String, delay: Long = 1500, isUseAnimation: Boolean = false) {
        // Does nothing once the page is finished. While a toast shows, it replaces the time label
        // and the reject text. After the delay (1500 ms by default) the text is cleared, and the
        // time label returns only if the after-accept bar is visible.
        if (isFinished) return

        findViewById<TextView>(R.id.tvVideocallTime).visibility = View.GONE
        findViewById<TextView>(R.id.tv_video_call_reject).visibility = View.GONE
        if (isUseAnimation) {
            findViewById<LightingTextView>(R.id.tvVideocallToast).startAnimation()
        } else {
            findViewById<LightingTextView>(R.id.tvVideocallToast).stopAnimation()
        }
        findViewById<LightingTextView>(R.id.tvVideocallToast).text = toastContent
        mUiHandler.removeCallbacks(toastRunnable)
        // A new runnable is built on each call. The previous one was removed just above, so only
        // the latest clear step is pending.
        toastRunnable = object : Runnable {
            override fun run() {
                if (!isFinished) {
                    findViewById<LightingTextView>(R.id.tvVideocallToast).text = ""
                    // 如果当前吐司内容为空，并且对方接通了本方才显示时间
                    if (findViewById<androidx.constraintlayout.widget.Group>(R.id.llVideocallAfterAccept).visibility == View.VISIBLE) {
                        findViewById<TextView>(R.id.tvVideocallTime).visibility = View.VISIBLE
                    }
                }
            }
        }
        mUiHandler.postDelayed(toastRunnable, delay)
    }

    companion object {
        const val TAG = "AVCallVideoCallActivity"
        @JvmStatic
        fun return2Activity(context: Context) {
            // NEW_TASK lets a non-activity context start the page. CLEAR_TOP removes any
            // activities above an existing instance in its task. The two boolean extras are only
            // written here.
            val intent = Intent(context, AVCallVideoCallActivity::class.java)
            intent.putExtra("login_request", true)
            intent.putExtra("float_window_click", true)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }

        /**
         * Tag under which the small render window is registered, shown and hidden.
         */
        const val TAG_FLOAT_RENDER_SMALL = "TAG_FLOAT_RENDER_SMALL"
    }
}
