/*
 * Shows the floating picture-in-picture window for a call that is ringing or in progress, and
 * keeps it in step with the call. EasyFloat calls invoke (directly or through show) with the
 * inflated layout. That binds the views, moves the shared friend render view into the window,
 * registers broadcast receivers and attaches this object as the Janus status listener. Later Janus
 * statuses and broadcasts (cancel, time-out, loss of network) update the shared flags in
 * AudioVideoCallContext and either redraw the window or tear it down through closeAndClear.
 * Tapping the window brings the call screen back, and resuming that screen closes the window.
 * Because view and liMaterialEmpty are lateinit, invoke must run before addRenderView, closePip or
 * any status handling that reads view.
 */
package zenmeto.cn.xiaohui.audiovideocall.widget

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.Keep
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.interfaces.OnFloatCallbacks
import com.lzf.easyfloat.interfaces.OnInvokeView
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.UtilsActivityLifecycleImpl

import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext
import zenmeto.cn.xiaohui.audiovideocall.CallingUtils
import zenmeto.cn.xiaohui.audiovideocall.activity.AVCallVideoCallActivity
import zenmeto.cn.xiaohui.audiovideocall.activity.BaseActivity
import zenmeto.cn.xiaohui.audiovideocall.activity.CallStatus
import zenmeto.cn.xiaohui.audiovideocall.event.VideoCallCancelFloatWindowEvent
import zenmeto.cn.xiaohui.audiovideocall.receiver.SystemPhoneReceiver
import zenmeto.cn.xiaohui.janus.JanusListener
import zenmeto.cn.xiaohui.janus.JanusRequest
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.BaseApplication
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.xhwebrtclib.common.view.VideoRenderView
import zenmeto.org.jitsi.meet.mysdk.AcceptListener
import zenmeto.org.jitsi.meet.mysdk.CallingRequest
import zenmeto.org.jitsi.meet.mysdk.CancelCallListener
import zenmeto.cn.xiaohui.widget.CircleBitmapTarget
import zenmeto.org.jitsi.meet.mysdk.MediaPlayerRepository

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jitsi.meet.mysdk.R

/**
 * 音视频通话请求或接受的全局弹窗
 */
class XhAVCallFloatViewInitListener(var activity: BaseActivity, var isAudio: Boolean, var cancelListener: CancelCallListener?, var acceptListener: AcceptListener?) : OnInvokeView, OnFloatCallbacks, JanusListener {

    /**
     * Log tag shared by most log lines in this class.
     */
    companion object {
        const val TAG = "FloatWindowViewInitListener"
    }

    /**
     * True only between systemCallRegister and the first closePip, so the phone receiver is
     * unregistered at most once; it is cleared before unregistering.
     */
    private var isSystemPhoneReceiverRegister = false

    /**
     * Built lazily once per instance, so systemCallRegister and closePip work on the same receiver
     * object.
     */
    private val systemPhoneReceiver : SystemPhoneReceiver by lazy {  SystemPhoneReceiver(AudioVideoCallContext.janusRequest) }


    /**
     * Last call duration reported by a CALLING_TIME status; 0 means none has arrived, and it is
     * then passed to cancelListener as null.
     */
    private var calledTime = 0L

    /**
     * Set by invoke; closePip, initEvent and onStatusChange read view.context, so reaching them
     * before invoke throws UninitializedPropertyAccessException.
     */
    private lateinit var view: View

    private lateinit var tv_float_audio_float: TextView
    private lateinit var liMaterialEmpty: LinearLayout

    private lateinit var iv_float_audio_float: ImageView
    private lateinit var ll_float_video_float_parent: RelativeLayout
    private lateinit var flFloatWindow: FrameLayout

    private lateinit var tvTimeOrRejectButton:TextView

    /**
     * Guards invoke against binding twice; set at the end of invoke and cleared by hide and
     * dismiss, so the next show runs invoke again.
     */
    private var isInvoked = false

    /**
     * One receiver object is registered both with LocalBroadcastManager and with the application
     * context; initEvent replaces it and closePip unregisters it.
     */
    private var broadcastReceiver: FriendCancelOrRejectBroadcastReceiver? = null

    /**
     * Both registrations happen once per instance, at construction, even though invoke can run
     * again after every hide; dismiss undoes both.
     */
    init {
        // The EventBus registration lasts until dismiss.
        EventBus.getDefault().register(this)
        //监听进入AVCallVideoCallActivity的回调
        UtilsActivityLifecycleImpl.registerTargetActivityResume(AVCallVideoCallActivity::class.java, object : UtilsActivityLifecycleImpl.OnTargetActivityResumeCallBack {
            // Clearing isFloatWindowShowing first makes onStatusChange ignore any Janus events
            // that arrive while the window closes.
            override fun onResume() {
                LogUtils.i("AVCallFloatListener", "Main Call activity is back... close pip mode")
                AudioVideoCallContext.isFloatWindowShowing = false
                //返回主界面，则关闭画中画监听
                closePip()
            }

        })
    }

    /**
     * Runs once per show cycle. It binds the layout views, prepares the shared render view, wires
     * clicks, registers receivers and the Janus listener, and then draws the current call state. A
     * null view throws before any field is set.
     */
    override fun invoke(view: View?) {
        if (isInvoked) {
            LogUtils.i(TAG, "invoke func should not be call while isInvoked is call last time..")
            return
        }
        LogUtils.i(TAG, "invoke func is call...")
        // Reset here so that systemCallRegister below is the only place that sets it true.
        isSystemPhoneReceiverRegister = false
        if (null == view) {
            throw NullPointerException()
        }
        this.view = view
        liMaterialEmpty = this.view.findViewById(R.id.liMaterialEmpty)

        tv_float_audio_float = this.view.findViewById(R.id.tv_float_audio_float)

        iv_float_audio_float = this.view.findViewById(R.id.iv_float_audio_float)

        // The friend render view is kept in AudioVideoCallContext so the float window and the full
        // call screen share one instance; it is created with the application context only when
        // none exists yet.
        if (AudioVideoCallContext.videoRenderViewFriend == null) {
            LogUtils.i(TAG, "show video pip mode...create video render view")
            AudioVideoCallContext.videoRenderViewFriend = VideoRenderView(view.context.applicationContext)
        }
        // A View can have only one parent, so it is detached from its current container here;
        // otherwise addRenderView would fail with IllegalStateException when adding it to
        // liMaterialEmpty.
        if (AudioVideoCallContext.videoRenderViewFriend?.parent!=null){
            (  AudioVideoCallContext.videoRenderViewFriend?.parent as ViewGroup).removeView(  AudioVideoCallContext.videoRenderViewFriend)
            LogUtils.i(TAG, "remove video render view's parent...")
        }
        // Shrinks the render view to window size and sets the avatar to 56dp converted to pixels;
        // if the avatar has no layoutParams, the size assignments are skipped.
        AudioVideoCallContext.videoRenderViewFriend?.changeSize(90, 180)
        AudioVideoCallContext.videoRenderViewFriend?.avatarView?.layoutParams?.width = SizeUtils.dp2px(56F)
        AudioVideoCallContext.videoRenderViewFriend?.avatarView?.layoutParams?.height = SizeUtils.dp2px(56F)
        AudioVideoCallContext.videoRenderViewFriend?.avatarView?.apply {
            // Loads the target avatar as a circle-cropped bitmap, showing the default rounded
            // avatar while it loads and if the load fails.
            Glide.with(this).asBitmap().load(AudioVideoCallContext.callExtra?.targetAvatar)
                    .apply(RequestOptions().circleCrop().error(R.drawable.default_rounded_avator).placeholder(R.drawable.default_rounded_avator)
                    ).into(
                            CircleBitmapTarget(this)
                    )
        }

        flFloatWindow = this.view.findViewById(R.id.flFloatWindow)
        // Both containers open the call screen; NoDoubleClickListener filters rapid repeat taps,
        // so one tap sequence gives one onDoubleClick.
        flFloatWindow.setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                onDoubleClick()
            }
        })

        ll_float_video_float_parent = this.view.findViewById(R.id.ll_float_video_float_parent)
        ll_float_video_float_parent.setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                onDoubleClick()
            }
        })

        // During a video call this text view shows the elapsed time (see the CALLING_TIME branch
        // in onStatusChange).
        tvTimeOrRejectButton = this.view.findViewById(R.id.tvAudioPip)

        // These calls need this.view, which is assigned above; initEvent uses its context for
        // LocalBroadcastManager.
        initEvent()
        systemCallRegister()
        refreshJanusListener()

        setVideoAndAvatartVisible()

        // Set last, so an exception earlier leaves isInvoked false and the next show retries the
        // whole setup.
        isInvoked = true
    }

    /**
     * Picks which container is visible. An accepted audio call shows the audio container with the
     * speaking icon and background. An accepted video call shows flFloatWindow. Before acceptance,
     * the audio container shows a label that depends on whether this side is the host.
     */
    private fun setCallingVisible() {
        if (AudioVideoCallContext.hasAccept) {
            if (AudioVideoCallContext.isAudioAccept) {
                //语音中
                flFloatWindow.visibility = View.INVISIBLE
                ll_float_video_float_parent.visibility = View.VISIBLE
                iv_float_audio_float.setImageResource(R.drawable.icon_audio_folat_saying)
                ll_float_video_float_parent.setBackgroundResource(R.drawable.icon_pip_call)
            } else {
                //视频中
                flFloatWindow.visibility = View.VISIBLE
                ll_float_video_float_parent.visibility = View.INVISIBLE
            }
            // Cleared on acceptance; the elapsed time fills it later through CALLING_TIME updates.
            tvTimeOrRejectButton.text = ""
        } else {
            //呼叫中
            if (AudioVideoCallContext.callExtra?.isHost == true) {
                tv_float_audio_float.text = "拨打中..."
            } else {
                //被呼叫时未接听之前画中画窗口显示为接听视频
                tv_float_audio_float.text = "\u63a5\u542c\u89c6\u9891"
            }
            flFloatWindow.visibility = View.INVISIBLE
            ll_float_video_float_parent.visibility = View.VISIBLE
        }
    }

    @SuppressLint("ServiceCast")
    private fun systemCallRegister() {
        // Outgoing-call and phone-state broadcasts are system broadcasts, so the receiver goes on
        // the application context from Cxt rather than on LocalBroadcastManager.
        val intentFilter = IntentFilter().apply {
            addAction("android.intent.action.NEW_OUTGOING_CALL")
            addAction("android.intent.action.CALL")
            addAction("android.intent.action.PHONE_STATE")
        }
        LogUtils.i("SystemPhoneReceiver", "register system phone receiver")
        Cxt.get().registerReceiver(systemPhoneReceiver, intentFilter)
        isSystemPhoneReceiverRegister = true
    }

    /**
     * Replaces any earlier receiver. It first unregisters the old one from both places, catching
     * and logging the IllegalArgumentException thrown if it was not registered. It then registers
     * a new one: the cancel and time-out actions through LocalBroadcastManager, and the
     * connectivity action through the application context.
     */
    fun initEvent() {
        broadcastReceiver?.let {
            LocalBroadcastManager.getInstance(this.view.context).unregisterReceiver(it)
            try {
                Cxt.get().unregisterReceiver(it)
            } catch (e: java.lang.IllegalArgumentException) {
                LogUtils.i("AVCallFloatListener", "initEvent ex")
            }
        }
        broadcastReceiver = FriendCancelOrRejectBroadcastReceiver()
        // LocalBroadcastManager delivers only intents sent through it, so the system connectivity
        // broadcast reaches the receiver through the Cxt registration below rather than through
        // this filter.
        val intentFilter = IntentFilter("zenmeto.cn.xiaohui.JitsiMeetActivity.cancel_calling").apply {
            addAction("CALLING_TIME_OUT")
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)//监听网络的连接和断开
        }
        LocalBroadcastManager.getInstance(this.view.context).registerReceiver(
                broadcastReceiver as FriendCancelOrRejectBroadcastReceiver, intentFilter)
        Cxt.get().registerReceiver(broadcastReceiver as FriendCancelOrRejectBroadcastReceiver,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /**
     * Hands this object to the current call context so onStatusChange receives Janus events; it
     * does nothing when no call context exists.
     */
    fun refreshJanusListener() {
        AudioVideoCallContext.instanceOrNull?.apply {
            refreshJanusListener(this@XhAVCallFloatViewInitListener)
        }
    }

    /**
     * With no call context there is no call to return to, so the window is torn down and the
     * shared flags are cleared. Otherwise the call task is brought forward and the call activity
     * is reopened.
     */
    private fun onDoubleClick() {
        if (AudioVideoCallContext.instanceOrNull == null) {
            LogUtils.e(TAG, "context is null")
            CallingRequest.isReceivingCallNotification = false
            AudioVideoCallContext.instanceOrNull?.reset()
            closeAndClear()
            AudioVideoCallContext.isFloatWindowShowing = false
        } else {
            LogUtils.i(TAG, "context is not null..bring back main activity...move task to front")
            moveTaskToFront(activity)
            AVCallVideoCallActivity.return2Activity(BaseApplication.getBaseApp().applicationContext)
        }
    }

    /**
     * Closes the window and marks that no call is in progress; the callers reset the call context
     * themselves.
     */
    private fun closeAndClear() {
        closePip()
        AudioVideoCallContext.isCallingNow = false
    }

    /**
     * Unregisters both receivers (a missing registration is only logged), stops ringing playback,
     * removes the app float registered under the given tag, and unregisters the phone receiver if
     * it is still registered.
     */
    private fun closePip() {
        if (null != broadcastReceiver) {
            try {
                LocalBroadcastManager.getInstance(view.context).unregisterReceiver(broadcastReceiver as FriendCancelOrRejectBroadcastReceiver)
                Cxt.get().unregisterReceiver(broadcastReceiver as FriendCancelOrRejectBroadcastReceiver)
            } catch (e: java.lang.IllegalArgumentException) {
                LogUtils.i("AVCallFloatListener", "closePip ex")
            }
        }
        MediaPlayerRepository.getInstance().stopPlay()
        EasyFloat.dismissAppFloat("AUDIO_CALL_PIP_FLOAT_WINDOW")
        if (isSystemPhoneReceiverRegister) {
            isSystemPhoneReceiverRegister = false
            view.context.unregisterReceiver(systemPhoneReceiver)
        }
    }

    /**
     * Janus status handler, ignored while isFloatWindowShowing is false. When the host gets
     * ANSERED, it marks the call accepted, stores the answer type and redraws. FINISHED, ERROR
     * with code 510 and FRIEND_OFFLINE tear the window down. STREAM_STATE tracks the friend's
     * camera in video calls, and CALLING_TIME updates the timer text.
     */
    override fun onStatusChange(status: JanusListener.StatusResult?, hashMap: HashMap<*, *>?) {
        // CALLING_TIME arrives repeatedly while the call runs, so it is kept out of the log.
        if (status != JanusListener.StatusResult.CALLING_TIME) {
            LogUtils.i(TAG, "${status?.toString()}")
        }
        if (!AudioVideoCallContext.isFloatWindowShowing) {
            return
        }
        // Only the host handles ANSERED here; on the callee side this status falls through every
        // branch without effect.
        if (AudioVideoCallContext.callExtra?.isHost == true && JanusListener.StatusResult.ANSERED == status) {
            acceptListener?.callback()
            if (null != hashMap) {
                // answerType 0 means the call was answered with audio; any other value, or a
                // missing key, is treated as video. For example, {"answerType": 1} sets
                // isAudioAccept false and saves is_audio=false under "calling".
                if (hashMap.get("answerType") == 0) {
                    AudioVideoCallContext.isAudioAccept = true
                    KeyValueDao.getDao("calling").save("is_audio", true)
                } else {
                    AudioVideoCallContext.isAudioAccept = false
                    KeyValueDao.getDao("calling").save("is_audio", false)
                }
            }
            // hasAccept must be true before setVideoAndAvatartVisible runs, or the window would
            // keep the ringing layout.
            AudioVideoCallContext.hasAccept = true
            MediaPlayerRepository.getInstance().stopPlay()
            if (null != hashMap) {
                if (hashMap.get("answerType") == 0) {
                    AudioVideoCallContext.isAudioAccept = true
                    KeyValueDao.getDao(
                            "calling").save(
                            "is_audio", true)
                } else {
                    AudioVideoCallContext.isAudioAccept = false
                    KeyValueDao.getDao(
                            "calling").save(
                            "is_audio", false)
                }
            }

            setVideoAndAvatartVisible()

            setCallingVisible()
        } else if (JanusListener.StatusResult.FINISHED == status) {
            // The hang-up toast and the cancel callback fire only when the call's chat server
            // differs from the current one and the call had been accepted; the reset and close
            // below run in every FINISHED case.
            if (AudioVideoCallContext.callExtra?.chatServerId != ChatServerService.getInstance().currentChatServerId) {
                if (AudioVideoCallContext.hasAccept) {
                    Toast.makeText(
                        view.context, CallStatus.getMessageByType(view.context, 6), Toast.LENGTH_LONG).show()
                    // The duration is reported only when positive: calledTime 0 becomes null.
                    cancelListener?.callback(true, if (calledTime > 0) calledTime else null, false)
                }
            }
            CallingRequest.isReceivingCallNotification = false
            AudioVideoCallContext.instanceOrNull?.reset()
            closeAndClear()
            AudioVideoCallContext.isFloatWindowShowing = false
        } else if (JanusListener.StatusResult.ERROR == status) {
            if (null != hashMap) {
                // Only code 510 ends the call from the window; any other error is logged and the
                // window stays open.
                if (hashMap.get("code") == 510) {
                    CallingRequest.isReceivingCallNotification = false
                    AudioVideoCallContext.instanceOrNull?.reset()
                    closeAndClear()
                    AudioVideoCallContext.isFloatWindowShowing = false
                } else {
                    LogUtils.e(TAG, "signal error. error = $hashMap")
                }
            }
        } else if (JanusListener.StatusResult.RECEIVED_STREAM == status) {
            setVideoAndAvatartVisible()
        } else if (JanusListener.StatusResult.OTHER_SIGNAL_POOL == status) {
            LogUtils.w(TAG, "friend signal pool!!!")
        } else if (JanusListener.StatusResult.CLOSED_STREAM == status) {
            LogUtils.w(TAG, "friend closed stream!!!")
        } else if (JanusListener.StatusResult.STREAM_STATE == status) {
            //音频情况下不处理关闭状态
            if (AudioVideoCallContext.isAudioAccept) {
                return
            }
            //视频，接听后对方关闭自己的摄像头，自己这边页面更新
            if (hashMap != null) {
                // The old value is kept so the views are redrawn only on a real change. "true"
                // means the friend's camera is on, "false" means it is off, and any other value
                // leaves the flag as it was. For example, old false and "false" gives true, which
                // triggers a redraw.
                val oldState = AudioVideoCallContext.friendHasClosedCamera
                LogUtils.d(TAG, "stream state.oldState=$oldState")
                if (hashMap["video_state"] != null) {
                    if (TextUtils.equals("true", hashMap["video_state"].toString())) {
                        AudioVideoCallContext.friendHasClosedCamera = false
                    } else if (TextUtils.equals("false", hashMap["video_state"].toString())) {
                        AudioVideoCallContext.friendHasClosedCamera = true
                    }
                }
                LogUtils.d(TAG, "stream state.friendHasClosedCamera=${AudioVideoCallContext.friendHasClosedCamera}")
                if (oldState != AudioVideoCallContext.friendHasClosedCamera) {
                    setVideoAndAvatartVisible()
                }
            }
        } else if (JanusListener.StatusResult.FRIEND_OFFLINE == status) {//对端离线，关闭画中画
            // Shows the no-signal message, then runs the same reset and close as FINISHED.
            if (null != view.context) {
                Toast.makeText(view.context,
                        view.context.getString(R.string.call_status_type_no_signal), Toast.LENGTH_LONG).show()
                CallingRequest.isReceivingCallNotification = false
                AudioVideoCallContext.instanceOrNull?.reset()
                closeAndClear()
                AudioVideoCallContext.isFloatWindowShowing = false
            }
        } else if (JanusListener.StatusResult.CALLING_TIME == status) {
            if (hashMap != null) {
                if (hashMap["callingTime"] != null) {
                    // The duration goes into calledTime for later cancel callbacks. CallingUtils
                    // writes it to tv_float_audio_float in an audio call and to
                    // tvTimeOrRejectButton otherwise.
                    calledTime = hashMap["callingTime"] as Long
                    if (AudioVideoCallContext.isAudioAccept) {
                        CallingUtils.setCallingTime(tv_float_audio_float, calledTime)
                    } else {
                        CallingUtils.setCallingTime(tvTimeOrRejectButton, calledTime)
                    }
                }
            }
        }
    }


    /**
     * Sets the parts of the shared render view. The video is visible only in an accepted video
     * call where the friend's camera is on. In every other state the avatar and flContent are
     * shown instead, and the avatar background is hidden in all branches. It then runs
     * setCallingVisible to match the containers.
     */
    private fun setVideoAndAvatartVisible() {
        if (AudioVideoCallContext.hasAccept) {
            if (AudioVideoCallContext.isAudioAccept) {
                //语音中
                setVideoVisible(false)
                setAvatarBackgroundVisible(false)
                setAvatarVisible(true)
                setFlContentVisible(true)
            } else {
                //视频中
                if (AudioVideoCallContext.friendHasClosedCamera) {
                    //对方已经关闭了摄像头
                    setVideoVisible(false)
                    setAvatarBackgroundVisible(false)
                    setAvatarVisible(true)
                    setFlContentVisible(true)
                } else {
                    setVideoVisible(true)
                    setAvatarBackgroundVisible(false)
                    setAvatarVisible(false)
                    setFlContentVisible(false)
                }
            }
        } else {
            //呼叫中
            setVideoVisible(false)
            setAvatarBackgroundVisible(false)
            setAvatarVisible(true)
            setFlContentVisible(true)
        }
        setCallingVisible()
    }

    /**
     * This and the three setters below log the render view and do nothing when
     * AudioVideoCallContext has no render view.
     */
    private fun setAvatarBackgroundVisible(isVisible: Boolean) {
        LogUtils.i(TAG, "videoRenderView:" + AudioVideoCallContext.videoRenderViewFriend + "---avatar background visibility:" + isVisible)
        if (isVisible) {
            AudioVideoCallContext.videoRenderViewFriend?.avatarViewBackground?.visibility = View.VISIBLE
        } else {
            AudioVideoCallContext.videoRenderViewFriend?.avatarViewBackground?.visibility = View.GONE
        }
    }

    private fun setVideoVisible(isVisible: Boolean) {
        LogUtils.i(TAG, "videoRenderView:" + AudioVideoCallContext.videoRenderViewFriend + "---video visibility:" + isVisible)
        if (isVisible) {
            AudioVideoCallContext.videoRenderViewFriend?.videoView?.visibility = View.VISIBLE
        } else {
            AudioVideoCallContext.videoRenderViewFriend?.videoView?.visibility = View.GONE
        }
        // Requests a new layout so the render view measures again after the video view switches
        // between VISIBLE and GONE.
        AudioVideoCallContext.videoRenderViewFriend?.videoView?.requestLayout()
    }

    private fun setAvatarVisible(isVisible: Boolean) {
        LogUtils.i(TAG, "videoRenderView:" + AudioVideoCallContext.videoRenderViewFriend + "---avatar visibility:" + isVisible)
        if (isVisible) {
            AudioVideoCallContext.videoRenderViewFriend?.avatarView?.visibility = View.VISIBLE
        } else {
            AudioVideoCallContext.videoRenderViewFriend?.avatarView?.visibility = View.GONE
        }
    }

    private fun setFlContentVisible(isVisible: Boolean) {
        LogUtils.i(TAG, "videoRenderView:" + AudioVideoCallContext.videoRenderViewFriend + "---flContent visibility:" + isVisible)
        if (isVisible) {
            AudioVideoCallContext.videoRenderViewFriend?.flContent?.visibility = View.VISIBLE
        } else {
            AudioVideoCallContext.videoRenderViewFriend?.flContent?.visibility = View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    fun onEvent(event: VideoCallCancelFloatWindowEvent) {
        val intentCancelCalling = Intent("zenmeto.cn.xiaohui.JitsiMeetActivity.cancel_calling").putExtra("strFriendUserID",
                AudioVideoCallContext.senderId).putExtra("roomId", AudioVideoCallContext.callExtra?.key)
        LocalBroadcastManager.getInstance(BaseApplication.appContext).sendBroadcast(intentCancelCalling)
    }

    //将通话界面所在的任务栈移到前台
    private fun moveTaskToFront(context: Context) {
        // Tries three matches on each app task in turn: the activity's task id against
        // taskInfo.id, then (API 29+) against taskInfo.taskId, then (API 23+) a top activity whose
        // name contains AVCallVideoCallActivity. It moves the first match to the front and
        // returns; if nothing matches, nothing happens.
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (task in activityManager.appTasks) {
            if (activity.taskId == task.taskInfo.id) {
                task.moveToFront()
                return
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && activity.taskId == task.taskInfo.taskId) {
                task.moveToFront()
                return
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (task.taskInfo.topActivity.toString().contains(AVCallVideoCallActivity::class.java.simpleName)) {
                    task.moveToFront()
                    return
                }
            }
        }
    }

    /**
     * Handles cancel or busy for the current room, call time-out, and loss of network. Each ending
     * path stops ringing, sends HANGUP if the call was accepted or CANCEL if not (time-out sends
     * only CANCEL), calls cancelListener, resets the context and closes the window.
     */
    inner class FriendCancelOrRejectBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action != null && ("zenmeto.cn.xiaohui.JitsiMeetActivity.cancel_calling" == intent.action || "zenmeto.cn.xiaohui.JitsiMeetActivity.busy_calling" == intent.action)) {

                val roomId = intent.getStringExtra("roomId")
                // Acts only when the broadcast's roomId equals the current call key, so a cancel
                // for another room is ignored.
                if (roomId == AudioVideoCallContext.callExtra?.key) {
                    MediaPlayerRepository.getInstance().stopPlay()
                    AudioVideoCallContext.instanceOrNull?.apply {
                        doCallAction(if (AudioVideoCallContext.hasAccept) JanusRequest.CallAction.HANGUP else JanusRequest.CallAction.CANCEL)
                    }

                    // This local value hides the field; it takes the duration from the broadcast's
                    // callTime extra, and the default 0 becomes null in the callback.
                    val calledTime = intent.getLongExtra("callTime", 0L)
                    cancelListener?.callback(true, if (calledTime > 0) calledTime else null, false)
                    AudioVideoCallContext.instanceOrNull?.reset()
                    CallingRequest.isReceivingCallNotification = false
                    closeAndClear()
                }
            } else if (intent.action != null && "CALLING_TIME_OUT" == intent.action) {
                // Sends CANCEL only if the call was never accepted. The callback, reset and close
                // run either way, with the time-out flag set in the callback.
                if (!AudioVideoCallContext.hasAccept) {
                    MediaPlayerRepository.getInstance().stopPlay()
                    AudioVideoCallContext.instanceOrNull?.apply {
                        doCallAction(JanusRequest.CallAction.CANCEL)
                    }
                }
                cancelListener?.callback(false, null, true)
                AudioVideoCallContext.instanceOrNull?.reset()
                CallingRequest.isReceivingCallNotification = false
                closeAndClear()
            } else if (intent.action != null && ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                // Only a disconnection ends the call; connectivity broadcasts that report a
                // connection are ignored. The duration comes from the calledTime field.
                if (!NetworkUtils.isConnected()) {
                    MediaPlayerRepository.getInstance().stopPlay()
                    AudioVideoCallContext.instanceOrNull?.apply {
                        doCallAction(if (AudioVideoCallContext.hasAccept) JanusRequest.CallAction.HANGUP else JanusRequest.CallAction.CANCEL)
                    }
                    cancelListener?.callback(true, if (calledTime > 0) calledTime else null, false)
                    AudioVideoCallContext.instanceOrNull?.reset()
                    CallingRequest.isReceivingCallNotification = false
                    closeAndClear()
                }
            }
        }
    }

    override fun createdResult(isCreated: Boolean, msg: String?, view: View?) {}

    /**
     * Clears isInvoked and undoes the two registrations made in init; the isRegistered check keeps
     * a repeated dismiss from throwing. Receivers are not touched here, since closePip unregisters
     * them.
     */
    override fun dismiss() {
        LogUtils.i(TAG, "dismiss float window callback---isInvoked = false")
        isInvoked = false
        //不再需要监听
        UtilsActivityLifecycleImpl.unRegisterTargetActivityResume(AVCallVideoCallActivity::class.java)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun drag(view: View, event: MotionEvent) {}

    override fun dragEnd(view: View) {}

    /**
     * Hiding clears isInvoked, so the next show binds the layout and registers everything again.
     */
    override fun hide(view: View) {
        LogUtils.i(TAG, "hide float window callback---isInvoked = false")
        isInvoked = false
    }

    /**
     * On the first show after creation or hide it runs invoke and then attaches the render view;
     * otherwise it only attaches the render view again.
     */
    override fun show(view: View) {
        LogUtils.i(TAG, "show float window callback---isInvoked = $isInvoked")
        if (!isInvoked) {
            LogUtils.i(TAG, "show window...and isInvoked = false")
            invoke(view)
            addRenderView()
        } else {
            addRenderView()
        }
    }

    /**
     * Empties the container and adds the shared render view; it needs invoke to have bound
     * liMaterialEmpty and moved the render view out of its previous parent.
     */
    private fun addRenderView() {
        liMaterialEmpty.removeAllViews()
        liMaterialEmpty.addView(AudioVideoCallContext.videoRenderViewFriend)
        LogUtils.i(TAG, "add videoRenderView ${AudioVideoCallContext.videoRenderViewFriend}")
    }

    override fun touchEvent(view: View, event: MotionEvent) {}
}
