/*
 * Drives the audio-only call screen, reacting to button taps, Janus signalling status callbacks
 * and audio-output device events. Call state lives in shared AudioVideoCallContext flags
 * (hasAccept, isReceiveConnectedSignal, hasClosedMic, speakerOff), which both the click listener
 * and onStatusChange read and write. Answering needs both the local accept and the CONNECTED
 * signal: whichever of the two arrives second calls doConnectedAfterAccept. Toasts temporarily
 * replace the calling-time text, and a delayed runnable brings the time back. createFloatWindow
 * prepares an EasyFloat picture-in-picture window that reports its visibility to the app jump
 * service.
 */
package zenmeto.cn.xiaohui.audiovideocall.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.TopActivityUtils
import kotlinx.android.synthetic.main.activity_audio_call.*
import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext
import zenmeto.cn.xiaohui.audiovideocall.CallingUtils
import zenmeto.cn.xiaohui.audiovideocall.widget.AVCallFloatListener
import zenmeto.cn.xiaohui.audiovideocall.widget.LightingTextView
import zenmeto.cn.xiaohui.janus.JanusListener
import zenmeto.cn.xiaohui.janus.JanusListener.StatusResult
import zenmeto.cn.xiaohui.janus.JanusRequest
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.BaseApplication
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.xhwebrtclib.event.AudioOutputDeviceChangeEvent
import zenmeto.com.xhbizlib.route.ActionJumpService
import zenmeto.cn.xiaohui.utils.AppFloatAnimator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jitsi.meet.mysdk.R

/**
 * Audio variant of the call screen; it also acts as the JanusListener that receives signalling
 * status changes for the call.
 */
open class AVCallAudioCallActivity : AbstractAVCallActivity(), JanusListener {
    /**
     * Listener built in createFloatWindow and shared by the float layout and its callbacks; it
     * stays null until that method runs.
     */
    private var floatViewInitListener: AVCallFloatListener? = null

    /**
     * Marks the local camera as closed before the join action is sent, so the call joins as audio
     * only.
     */
    override fun initCallStatus() {
        AudioVideoCallContext.mineHasClosedCamera = true
        setCallStatus(JanusRequest.CallAction.JOIN_BY_AUDIO)
    }

    override fun getContentViewLayoutID(): Int = R.layout.activity_audio_call

    override fun initView() {
        setMic()
        val callExtra = callExtra
        // Prefers the remark name and falls back to the nickname when the remark is null or empty;
        // the name is passed through getEllipsisUserName with a limit of 10.
        tvAudioName.text = StringUtils.getEllipsisUserName(if (callExtra.targetRemarkName.isNullOrEmpty()) callExtra.targetNickName else callExtra.targetRemarkName, 10)
        tvAudioDepart.text = departContent
        Glide.with(this).asBitmap()
                .load(callExtra.targetAvatar)
                .apply(RequestOptions().circleCrop()
                        .error(R.drawable.default_rounded_avator)
                        .placeholder(R.drawable.default_rounded_avator))
                .into(ivAudiocallPhoto)
        // True only while the call is not yet accepted. Auto-accept forces it false, so a callee
        // skips the accept/reject panel. For example, with isAutoAccept = true and hasAccept =
        // false, the value is false and toast 16 is shown.
        var hasDealAccept = !AudioVideoCallContext.hasAccept
        if (callExtra.isAutoAccept && !AudioVideoCallContext.hasAccept) {
            tvAudiocallToast.text = getToastMessage(16)
            hasDealAccept = false
        }
        // Called with isHost as the caller flag, so the host always gets the in-call controls. A
        // callee gets the before-accept panel only when hasDealAccept is true.
        changeLayoutForStatus(callExtra.isHost, hasDealAccept, true)
    }

    override fun refreshDepart() {
        tvAudioDepart.text = AudioVideoCallContext.companyDepartPosition
    }

    /**
     * Every control shares one listener, so the no-double-click guard and the isCallOver check
     * cover all of them.
     */
    override fun initListener() {
        findViewById<ImageButton>(R.id.ibtnAudioPip).setOnClickListener(noDoubleClickListener)
        findViewById<ImageButton>(R.id.ibtnAfterAudioPip).setOnClickListener(noDoubleClickListener)
        findViewById<ImageButton>(R.id.btnAudioReject).setOnClickListener(noDoubleClickListener)
        findViewById<ImageButton>(R.id.btnAudiocallAccept).setOnClickListener(noDoubleClickListener)
        findViewById<ImageButton>(R.id.btnAudiocallMic).setOnClickListener(noDoubleClickListener)
        findViewById<ImageButton>(R.id.btnAudiocallSpeaker).setOnClickListener(noDoubleClickListener)
        findViewById<ImageButton>(R.id.btnAudioHungup).setOnClickListener(noDoubleClickListener)
        tv_xhav_call_note_circel.setOnClickListener(noDoubleClickListener)
    }

    /**
     * Single dispatcher for all call buttons, chosen by view id. onStatusChange also calls it
     * directly to perform an auto-accept.
     */
    var noDoubleClickListener: NoDoubleClickListener = object : NoDoubleClickListener() {
        override fun noDoubleClick(view: View) {
            // Once the call is over, every tap is ignored. This stops a second reject or hangup
            // while the delayed finish is pending.
            if (isCallOver) {
                return
            }
            val i = view.id
            // Both PIP buttons tell the app jump service that the float window is showing before
            // trying to enter it.
            if (i == R.id.ibtnAudioPip || i == R.id.ibtnAfterAudioPip) {
                val appJumpService = ARouter.getInstance().build("/service/appjump").navigation() as ActionJumpService
                appJumpService.floatWindowIsShow(true)
                enterFloatWindowIfHasPermission()
            } else if (i == R.id.btnAudioReject) {
                // isCallOver is set before anything else, so later taps return early while the
                // screen finishes.
                isCallOver = true
                setCallStatus(JanusRequest.CallAction.REJECT)
                showInnerToast(12)
                rejectListener?.callback(callExtra, null)
                playerRepository?.stopPlay()
                LogUtils.i(TAG, "finish by reject")
                finishSelfDelay(true)
            } else if (i == R.id.btnAudiocallAccept) {
                // The accept steps run only inside the permission grant callback, so the call is
                // not accepted before microphone access is granted.
                requestMicrophonePermission(object : OnRequestListener {
                    override fun onRequest() {
                        acceptListener?.callback()
                        AudioVideoCallContext.hasAccept = true
                        playerRepository?.stopPlay()
                        // Records in the "calling" store that the active call is audio.
                        KeyValueDao.getDao("calling").save("is_audio", true)
                        // Accepting always resets speakerOff to false and then applies it,
                        // whatever the user toggled while ringing.
                        AudioVideoCallContext.speakerOff = false
                        setSpeaker()
                        changeLayoutForStatus(callExtra.isHost, false, true)
                        //接听完成后清除呼叫计数
                        val targetUserName = callExtra.targetUserName
                        clearCallCount(targetUserName)
                        LogUtils.d(TAG, "isReceiveConnectedSignal = " + AudioVideoCallContext.isReceiveConnectedSignal)
                        // If CONNECTED already arrived, the answer is sent now. Otherwise the
                        // CONNECTED branch of onStatusChange sends it once hasAccept is true.
                        if (AudioVideoCallContext.isReceiveConnectedSignal) {
                            doConnectedAfterAccept()
                        } else {
                            tvAudiocallToast.text = getToastMessage(16)
                        }
                    }
                })
            } else if (i == R.id.btnAudioHungup) {
                isCallOver = true
                isCancel = true
                // The ringtone only needs stopping if the call was never accepted, because the
                // accept path already stops it.
                if (!AudioVideoCallContext.hasAccept) {
                    playerRepository?.stopPlay()
                }
                // HANGUP is sent only when the call is both accepted and connected; otherwise
                // CANCEL is sent. For example, an accepted call still waiting for CONNECTED sends
                // CANCEL and shows toast 1.
                setCallStatus(if (AudioVideoCallContext.hasAccept && AudioVideoCallContext.isReceiveConnectedSignal) JanusRequest.CallAction.HANGUP else JanusRequest.CallAction.CANCEL)
                val status = if (AudioVideoCallContext.hasAccept && AudioVideoCallContext.isReceiveConnectedSignal) 2 else 1
                showInnerToast(status)
                // The elapsed time is passed only when it is positive; a call that never ran
                // reports null.
                cancelListener?.callback(false, if (calledTime > 0) calledTime else null, false)
                LogUtils.i(TAG, "finish by cancel call")
                finishSelfDelay(true)
            } else if (i == R.id.tv_xhav_call_note_circel) {
                showBottomDialog()
            } else if (i == R.id.btnAudiocallMic) {
                // Flips the shared flag, redraws the icon from it, then sends MEDIA_CONTROL so the
                // peer gets the new mic state.
                AudioVideoCallContext.hasClosedMic = !AudioVideoCallContext.hasClosedMic
                setMic()
                setCallStatus(JanusRequest.CallAction.MEDIA_CONTROL)
            } else if (i == R.id.btnAudiocallSpeaker) {
                // Speaker toggling is ignored while Bluetooth or a headset is active; setSpeaker
                // also disables the button in that state.
                if (janusRequest != null && janusRequest!!.isBluetoothOrHeadsetEnable) {
                    return
                }
                AudioVideoCallContext.speakerOff = !AudioVideoCallContext.speakerOff
                setSpeaker()
            }
        }
    }

    override fun initCallingTime() {
    }

    /**
     * Reached from the accept tap and from the CONNECTED status, whichever comes last for an
     * accepted call.
     */
    override fun doConnectedAfterAccept() {
        setCallStatus(JanusRequest.CallAction.ANSWER_BY_AUDIO)
        showInnerToast(3)
    }

    /**
     * The icon is driven only by hasClosedMic, so the flag must be updated before this is called.
     */
    fun setMic() {
        if (AudioVideoCallContext.hasClosedMic) {
            findViewById<ImageButton>(R.id.btnAudiocallMic).setBackgroundResource(R.drawable.xhav_mic_off)
        } else {
            findViewById<ImageButton>(R.id.btnAudiocallMic).setBackgroundResource(R.drawable.xhav_mic_on)
        }
    }

    fun setSpeaker() {
        LogUtils.i(TAG, "setSpeaker: " + AudioVideoCallContext.speakerOff)
        // With Bluetooth or a headset active, the button is greyed out and disabled, and the
        // speaker route is left unchanged.
        if (janusRequest != null && janusRequest!!.isBluetoothOrHeadsetEnable) {
            findViewById<ImageButton>(R.id.btnAudiocallSpeaker).setBackgroundResource(R.drawable.xhav_speaker_disable)
            findViewById<ImageButton>(R.id.btnAudiocallSpeaker).isEnabled = false
        } else {
            findViewById<ImageButton>(R.id.btnAudiocallSpeaker).isEnabled = true
            // speakerOff selects both the setSpeakerPhoneOn argument and the icon, so the two
            // always change together.
            if (AudioVideoCallContext.speakerOff) {
                setSpeakerPhoneOn(true)
                findViewById<ImageButton>(R.id.btnAudiocallSpeaker).setBackgroundResource(R.drawable.xhav_speaker_off)
            } else {
                setSpeakerPhoneOn(false)
                findViewById<ImageButton>(R.id.btnAudiocallSpeaker).setBackgroundResource(R.drawable.xhav_speaker_on)
            }
        }
    }

    /**
     * A caller always sees the in-call controls, and isBeforeAccept only decides whether toast 4
     * is shown. A callee switches between the accept/reject panel and the in-call controls.
     */
    override fun changeLayoutForStatus(isCaller: Boolean, isBeforeAccept: Boolean, isAudioAccept: Boolean) {
        if (isCaller) {
            llAudiocallAfterAccept.visibility = View.VISIBLE
            llAudiocallBeforeAccept.visibility = View.GONE
            tv_xhav_call_note_circel.visibility = View.GONE
            if (isBeforeAccept) {
                tvAudiocallToast.text = getToastMessage(4)
            }
        } else {
            if (isBeforeAccept) {
                llAudiocallAfterAccept.visibility = View.GONE
                llAudiocallBeforeAccept.visibility = View.VISIBLE
                tv_xhav_call_note_circel.visibility = View.VISIBLE
            } else {
                llAudiocallAfterAccept.visibility = View.VISIBLE
                llAudiocallBeforeAccept.visibility = View.GONE
                tv_xhav_call_note_circel.visibility = View.GONE
            }
        }
    }

    override fun onStatusChange(status: StatusResult?, hashMap: HashMap<*, *>?) {
        // Calling-time ticks are not logged; every other status is.
        if (StatusResult.CALLING_TIME != status) {
            LogUtils.i(AVCallAudioCallActivity.TAG, "onStatusChange status:$status")
        }
        // Events that arrive after the screen has finished are dropped.
        if (isFinished) {
            return
        }
        // Host side: when the peer answers, this repeats the callee's accept steps (layout, flags,
        // stored call type, ringtone stop, accept callback) and sends MEDIA_CONTROL.
        if (callExtra.isHost && StatusResult.ANSERED == status) {
            showInnerToast(3)
            setSpeaker()
            changeLayoutForStatus(callExtra.isHost, false, true)
            AudioVideoCallContext.hasAccept = true
            KeyValueDao.getDao("calling").save("is_audio", true)
            setCallStatus(JanusRequest.CallAction.MEDIA_CONTROL)
            playerRepository?.stopPlay()
            acceptListener?.callback()
        } else if (StatusResult.ERROR == status) {
            if (hashMap != null) {
                val errorCode = hashMap["code"]
                // The map value is untyped, so this matches only when the code is held as an Int
                // equal to 510. Any other error is just logged and the call continues.
                if (errorCode == 510) {
                    LogUtils.i(TAG, "finish by onStatus changed[Error]---errorCode = $errorCode")
                    finishSelfDelay(false)
                } else {
                    LogUtils.e(AVCallAudioCallActivity.TAG, "signal error. error = $hashMap")
                }
            }
        } else if (StatusResult.OTHER_SIGNAL_POOL == status) {
            if (hashMap != null) {
                val from = hashMap["from"]
                // The pool message prefix depends on whether the map says the signal came from
                // "me"; any other value uses the friend text.
                if (from == "me") {
                    showInnerToast(getString(R.string.call_status_type_signal_pool_me) + getToastMessage(17))
                } else {
                    showInnerToast(getString(R.string.call_status_type_signal_pool_friend) + getToastMessage(17))
                }
            }
        } else if (StatusResult.FINISHED == status) {
            LogUtils.i(TAG, "finish by onStatus changed[FINISHED]---$status")
            val pushChatServerId = callExtra.chatServerId
            val currentChatServerId = ChatServerService.getInstance().currentChatServerId
            // The remote-ended toast 6 and the cancel callback fire only when the call's chat
            // server differs from the current one and the call was accepted but not cancelled
            // locally. The screen finishes in every case.
            if (pushChatServerId != currentChatServerId) {
                if (AudioVideoCallContext.hasAccept && !isCancel) {
                    showInnerToast(6)
                    cancelListener?.callback(true, if (calledTime > 0) calledTime else null, false)
                }
            }
            finishSelfDelay(true)
        } else if (StatusResult.FRIEND_OFFLINE == status) {     //对方不在线
            // Peer offline: shows toast 11, reports a cancel with any elapsed time, and finishes.
            showInnerToast(11)
            cancelListener?.callback(false, if (calledTime > 0) calledTime else null, false)
            finishSelfDelay(false)
        } else if (StatusResult.CONNECTED == status) {
            // Records the signal so that a later accept tap can answer right away.
            AudioVideoCallContext.isReceiveConnectedSignal = true
            if (AudioVideoCallContext.hasAccept) {
                doConnectedAfterAccept()
            }
            if (callExtra.isAutoAccept) {
                // Auto-accept replays the accept button through the shared listener after 500 ms,
                // so the permission request and isCallOver check still apply; calling
                // noDoubleClick directly skips the tap debounce.
                mUiHandler.postDelayed({ noDoubleClickListener.noDoubleClick(findViewById<View>(R.id.btnAudiocallAccept) as ImageButton) }, 500)
            }
        } else if (StatusResult.CALLING_TIME == status && hashMap != null && hashMap["callingTime"] != null) {
            // The tick's callingTime must be a Long; it is kept in calledTime for the cancel
            // callbacks and formatted into the time label.
            calledTime = hashMap["callingTime"] as Long
            tvAudiocallTime.text = CallingUtils.getCallingTime(calledTime)
        }
    }

    /**
     * No window is built while the activity is going away or its resources are being released.
     */
    override fun createFloatWindow() {
        if (isFinishing || isDestroyed || isReleasingSource) {
            return
        }
        val floatViewInitListener = AVCallFloatListener(mActivity, cancelListener, acceptListener)
        this.floatViewInitListener = floatViewInitListener
        // Only builds the float window; it is stored in easyBuilder and shown elsewhere. The
        // filter keeps it hidden over this activity, and the tag set below is the one that
        // dismissAppFloat uses.
        val builder = EasyFloat.with(BaseApplication.getBaseApp())
                .setLayout(R.layout.float_layout_audio_pip, floatViewInitListener) //设置浮窗xml布局文件，并可设置详细信息
                .setGravity(Gravity.END or Gravity.CENTER_VERTICAL)
                .setAppFloatAnimator(AppFloatAnimator())
                .setShowPattern(ShowPattern.ALL_TIME)
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setFilter(AVCallAudioCallActivity::class.java) //设置指定界面不显示浮窗
                .registerCallbacks(floatViewInitListener)
                .registerCallback {
                    // Only the created flag is passed on; the message and view are ignored.
                    createResult { isCreated: Boolean, msg: String?, view: View? -> onCreateResultForEasyFloat(isCreated) }
                    // Show, hide and dismiss keep the app jump service's float-visible flag in
                    // step with the window.
                    show {
                        val appJumpService = ARouter.getInstance().build("/service/appjump").navigation() as ActionJumpService
                        appJumpService.floatWindowIsShow(true)
                    }
                    hide {
                        val currentActivity: Activity? = TopActivityUtils.getTopActivity()
                        if (currentActivity != null) {
                            LogUtils.v(TAG, "createFloatWindow: hide " + currentActivity.getComponentName())
                        }
                        val appJumpService = ARouter.getInstance().build("/service/appjump").navigation() as ActionJumpService
                        appJumpService.floatWindowIsShow(false)
                    }
                    dismiss {
                        var currentActivity: Activity? = TopActivityUtils.getTopActivity()
                        if (currentActivity != null) {
                            LogUtils.v(TAG, "createFloatWindow: dismiss " + currentActivity.getComponentName())
                        }
                        val appJumpService = ARouter.getInstance().build("/service/appjump").navigation() as ActionJumpService
                        appJumpService.floatWindowIsShow(false)
                    }
                    touchEvent { _, _ -> }
                    // If this call screen is on top while the ball is dragged, the float window is
                    // dismissed by its tag; the service is still told the window is showing.
                    drag { _, _ ->
                        var currentActivity: Activity? = TopActivityUtils.getTopActivity()
                        if (currentActivity != null) {
                            //若在悬浮球点击事件中启动激活，拖动的同时立即关闭
                            val simpleName = AVCallAudioCallActivity::class.java.simpleName
                            val name = currentActivity.getComponentName().getClassName()
                            if (name.contains(simpleName)) {
                                EasyFloat.dismissAppFloat("AUDIO_CALL_PIP_FLOAT_WINDOW")
                            }
                            LogUtils.v(TAG, "createFloatWindow: drag " + currentActivity.getComponentName())
                        }
                        val appJumpService = ARouter.getInstance().build("/service/appjump").navigation() as ActionJumpService
                        appJumpService.floatWindowIsShow(true)
                    }
                    // Same check when a drag ends, for the case where the screen was already
                    // active when dragging began.
                    dragEnd {
                        var currentActivity: Activity? = TopActivityUtils.getTopActivity()
                        if (currentActivity != null) {
                            //若在悬浮球点击事件中的已经激活，拖动结束后关闭
                            val simpleName = AVCallAudioCallActivity::class.java.simpleName
                            val name = currentActivity.getComponentName().getClassName()
                            if (name.contains(simpleName)) {
                                EasyFloat.dismissAppFloat("AUDIO_CALL_PIP_FLOAT_WINDOW")
                            }
                            LogUtils.v(TAG, "createFloatWindow: dragEnd " + currentActivity.getComponentName())
                        }
                        val appJumpService = ARouter.getInstance().build("/service/appjump").navigation() as ActionJumpService
                        appJumpService.floatWindowIsShow(true)
                    }
                }
                .setTag("AUDIO_CALL_PIP_FLOAT_WINDOW")
        easyBuilder = builder
    }

    override fun showInnerToast(type: Int) {
        // Type 9 (reconnect) stays for 10 seconds with the lighting animation; every other type
        // uses the default 1500 ms.
        if (type == 9) {
            showInnerToast(getToastMessage(type), 10000)
            findViewById<LightingTextView>(R.id.tvAudiocallToast).startAnimation()
        } else {
            showInnerToast(getToastMessage(type))
        }
        // isToastOver is set after the toast is shown, so the final hangup or remote-end message
        // appears and all later toasts are suppressed.
        if (2 == type
                || 6 == type) {
            isToastOver = true
        }
    }

    /**
     * Restores the calling time once a toast expires, unless the screen has finished or is
     * releasing its resources.
     */
    private var toastRunnable = Runnable {
        if (!isFinished && !isReleasingSource) {
            tvAudiocallToast.text = ""
            tvAudiocallTime.visibility = View.VISIBLE
        }
    }

    /**
     * Each toast hides the time and the note control. Removing the pending runnable means only the
     * latest delay counts: a 1500 ms toast at 0 ms followed by another at 1000 ms restores the
     * time at 2500 ms.
     */
    private fun showInnerToast(toastContent: String?, delayMillis: Long = 1500) {
        if (isFinished || isToastOver) {
            return
        }
        findViewById<LightingTextView>(R.id.tvAudiocallToast).stopAnimation()
        findViewById<TextView>(R.id.tvAudiocallTime).visibility = View.GONE
        tv_xhav_call_note_circel.visibility = View.GONE
        findViewById<LightingTextView>(R.id.tvAudiocallToast).text = toastContent
        mUiHandler.removeCallbacks(toastRunnable)
        mUiHandler.postDelayed(toastRunnable, delayMillis)
    }

    /**
     * A reconnect shows the long animated toast 9.
     */
    override fun onReconnect() {
        showInnerToast(9)
    }

    override fun onSignalChanged(userName: String, signal: String, signalResId: Int) {
        updateSignalUI(userName, signal, signalResId)
    }

    @SuppressLint("SetTextI18n")
    private fun updateSignalUI(userName: String, signal: String, signalResId: Int) {
    }

    /**
     * 音频输出设备变化时刷新扬声器状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveOutputDeviceChange(event: AudioOutputDeviceChangeEvent) {
        // Runs on the main thread because it touches the speaker button; it re-checks headset
        // state and the speaker flag whenever the output device changes.
        setSpeaker()
    }

    companion object {
        const val TAG = "AVCallAudioCallActivity"

        @JvmStatic
        fun return2Activity(context: Context) {
            // Reopens the call screen from the float window. NEW_TASK allows a non-activity
            // context, and CLEAR_TOP reuses the existing instance if it is in the task.
            val launcherIntent = Intent(context, AVCallAudioCallActivity::class.java)
            launcherIntent.putExtra("login_request", true)
            launcherIntent.putExtra("float_window_click", true)
            launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(launcherIntent)
        }
    }
}
