/*
 * Drives the small floating window shown while an audio call continues away from
 * AVCallAudioCallActivity. It serves as both the EasyFloat view/lifecycle callback and the Janus
 * status listener. When EasyFloat shows the window, invoke binds its views, registers a broadcast
 * receiver for cancel, timeout and connectivity intents, and attaches this object to
 * AudioVideoCallContext so call status arrives in onStatusChange. The receiver and the status
 * handler end a call by stopping the ringtone, notifying Janus or cancelListener, resetting the
 * context, clearing isReceivingCallNotification and calling closeAndClear, which unregisters the
 * receiver and dismisses the window by its tag. EventBus and the activity resume hook are
 * registered in the constructor and released in dismiss.
 */
package zenmeto.cn.xiaohui.audiovideocall.widget

import android.annotation.TargetApi
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.Keep
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.blankj.utilcode.util.NetworkUtils
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.interfaces.OnFloatCallbacks
import com.lzf.easyfloat.interfaces.OnInvokeView
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.UtilsActivityLifecycleImpl

import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext
import zenmeto.cn.xiaohui.audiovideocall.CallingUtils
import zenmeto.cn.xiaohui.audiovideocall.activity.AVCallAudioCallActivity
import zenmeto.cn.xiaohui.audiovideocall.activity.BaseActivity
import zenmeto.cn.xiaohui.audiovideocall.activity.CallStatus
import zenmeto.cn.xiaohui.audiovideocall.event.VideoCallCancelFloatWindowEvent
import zenmeto.cn.xiaohui.janus.JanusListener
import zenmeto.cn.xiaohui.janus.JanusListener.StatusResult
import zenmeto.cn.xiaohui.janus.JanusRequest
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.BaseApplication
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.org.jitsi.meet.mysdk.AcceptListener
import zenmeto.org.jitsi.meet.mysdk.CallingRequest
import zenmeto.org.jitsi.meet.mysdk.CancelCallListener
import zenmeto.org.jitsi.meet.mysdk.MediaPlayerRepository

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jitsi.meet.mysdk.R

/**
 * 悬浮框回调
 */
class AVCallFloatListener(
    var activity: BaseActivity,
    var cancelListener: CancelCallListener?,
    var acceptListener: AcceptListener?
) : OnInvokeView, OnFloatCallbacks, JanusListener {

    /**
     * TAG labels log lines; AUDIO_CALL_PIP_FLOAT_WINDOW is the tag closePip passes to
     * EasyFloat.dismissAppFloat, so it must match the tag the window was created with.
     */
    companion object {
        const val TAG = "AVCallFloatListener"
        const val AUDIO_CALL_PIP_FLOAT_WINDOW = "AUDIO_CALL_PIP_FLOAT_WINDOW"
    }

    /**
     * These are assigned only in invoke, so any path reading them first, such as a status callback
     * or closePip, throws UninitializedPropertyAccessException.
     */
    private lateinit var view: View
    private lateinit var llFloatAudio: RelativeLayout
    private lateinit var tvFloatAudioFloat: TextView
    private lateinit var ivFloatAudioFloat: ImageView

    /**
     * Stops invoke from binding views and registering the receiver twice; hide and dismiss set it
     * back to false so the next show binds again.
     */
    private var isInvoked = false

    init {
        // Needed for onEvent to receive VideoCallCancelFloatWindowEvent; dismiss undoes it.
        EventBus.getDefault().register(this)

        // 通话主界面回到前台时关闭悬浮窗
        UtilsActivityLifecycleImpl.registerTargetActivityResume(AVCallAudioCallActivity::class.java, object : UtilsActivityLifecycleImpl.OnTargetActivityResumeCallBack {
            // Returning to the full call screen only closes the floating window and clears the
            // showing flag; the call itself goes on.
            override fun onResume() {
                LogUtils.i(TAG, "Main Call activity is back... close pip mode")
                AudioVideoCallContext.isFloatWindowShowing = false
                closePip()
            }
        })
    }

    /**
     * EasyFloat hands over the inflated layout here; a null view throws at the !! below. The text
     * and image views must be found before setVideoAndAvatarVisible, because it ends in
     * setCallingVisible, which writes to them.
     */
    override fun invoke(view: View?) {
        if (isInvoked) {
            LogUtils.i(TAG, "invoke func should not be call while isInvoked is call last time..")
            return
        }
        isInvoked = true
        LogUtils.i(TAG, "invoke func is call...")
        this@AVCallFloatListener.view = view!!
        llFloatAudio = this@AVCallFloatListener.view.findViewById(R.id.ll_float_audio_float_parent)
        /**
         * 监听
         */
        llFloatAudio.setOnClickListener(object : NoDoubleClickListener() {
            // A tap on the window body goes through NoDoubleClickListener and then onDoubleClick,
            // which brings the call screen back.
            override fun noDoubleClick(view: View?) {
                onDoubleClick()
            }
        })

        tvFloatAudioFloat = this@AVCallFloatListener.view.findViewById(R.id.tv_float_audio_float)
        ivFloatAudioFloat = this@AVCallFloatListener.view.findViewById(R.id.iv_float_audio_float)
        initEvent()

        // Attached only after the views exist, because status callbacks such as CALLING_TIME write
        // to tvFloatAudioFloat.
        refreshJanusListener()
        setVideoAndAvatarVisible()
    }

    /**
     * 正在使用视频或接听
     */
    private fun setCallingVisible() {
        // Accepted calls show the elapsed time. Waiting calls show a dialing text if this side is
        // the host, otherwise an answer prompt, each with its own icon and the waiting background.
        if (AudioVideoCallContext.hasAccept) {
            //已接听,显示通话事件
            llFloatAudio.setBackgroundResource(R.drawable.icon_pip_call)
            //悬浮窗中显示音频画面
            ivFloatAudioFloat.setImageResource(R.drawable.icon_audio_folat_saying)
            // Seeds calledTime from the running request, defaulting to 0, so a hang-up before the
            // next CALLING_TIME tick still reports a duration.
            calledTime = AudioVideoCallContext.janusRequest?.callingTime ?: 0L
            CallingUtils.setCallingTime(tvFloatAudioFloat, calledTime)
        } else {
            //等待接听中
            if (AudioVideoCallContext.callExtra?.isHost == true) {
                tvFloatAudioFloat.text = "拨打中..."
                //待拨打中画面
                ivFloatAudioFloat.setImageResource(R.drawable.icon_audio_folat_calling)
            } else {
                tvFloatAudioFloat.text = "接听电话"
                //等待接听
                ivFloatAudioFloat.setImageResource(R.drawable.icon_pip_audio_wait_call)
            }
            llFloatAudio.setBackgroundResource(R.drawable.icon_pip_waiting)
        }
    }

    fun initEvent() {
        // Drops any previous receiver from both registrations first. The app-context unregister
        // throws IllegalArgumentException when the receiver was never registered there, so that
        // exception is caught.
        broadcastReceiver?.let {
            LocalBroadcastManager.getInstance(view.context).unregisterReceiver(it)
            try {
                view.context.applicationContext.unregisterReceiver(it)
            } catch (e: IllegalArgumentException) {
                LogUtils.i(TAG, "initEvent ex")
            }
        }
        broadcastReceiver = FriendCancelOrRejectBroadcastReceiver()
        val i = IntentFilter("zenmeto.cn.xiaohui.JitsiMeetActivity.cancel_calling")
        i.addAction("CALLING_TIME_OUT")
        i.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // The local registration covers the app's own cancel and timeout intents. The system
        // connectivity broadcast reaches only the app-context registration on the next line,
        // because LocalBroadcastManager carries only broadcasts sent through it.
        LocalBroadcastManager.getInstance(view.context).registerReceiver(broadcastReceiver!!, i)
        view.context.applicationContext.registerReceiver(broadcastReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /**
     * Does nothing when no AudioVideoCallContext instance exists.
     */
    fun refreshJanusListener() {
        //注册监听
        AudioVideoCallContext.instanceOrNull?.refreshJanusListener(this)
    }

    /**
     * With no call context left, the window treats the call as gone: it clears flags and closes
     * itself. Otherwise it brings the activity's task forward and asks AVCallAudioCallActivity to
     * reopen.
     */
    private fun onDoubleClick() {
        val janusContext = AudioVideoCallContext.instanceOrNull
        if (janusContext == null) {
            LogUtils.e(TAG, "context is null")
            CallingRequest.isReceivingCallNotification = false
            AudioVideoCallContext.instanceOrNull?.reset()
            closeAndClear()
            AudioVideoCallContext.isFloatWindowShowing = false
        } else {
            LogUtils.i(TAG, "context is not null..bring back main activity...move task to front")
            moveTaskToFront(activity)
            AVCallAudioCallActivity.return2Activity(BaseApplication.getBaseApp().applicationContext)
        }
    }

    /**
     * The ringtone is stopped before the window is dismissed, and isCallingNow is cleared last.
     */
    private fun closeAndClear() {
        LogUtils.i(TAG, "Close and clear audio call float window...")
        MediaPlayerRepository.getInstance().stopPlay()
        closePip()
        AudioVideoCallContext.isCallingNow = false
    }

    /**
     * Holds at most one receiver; initEvent replaces it. closePip unregisters it but keeps the
     * reference, so a later initEvent unregisters again and relies on the caught exception.
     */
    private var broadcastReceiver: FriendCancelOrRejectBroadcastReceiver? = null


    /**
     * Both unregisters share one try, so a failure in either still reaches dismissAppFloat.
     */
    private fun closePip() {
        try {
            broadcastReceiver?.let {
                LocalBroadcastManager.getInstance(view.context).unregisterReceiver(it)
                view.context.applicationContext.unregisterReceiver(it)
            }
        } catch (e: IllegalArgumentException) {
            LogUtils.i(TAG, "closePip ex")
        }
        EasyFloat.dismissAppFloat(AUDIO_CALL_PIP_FLOAT_WINDOW)
    }

    /**
     * An inner class, so it reads and updates this listener's calledTime and cancelListener.
     */
    inner class FriendCancelOrRejectBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LogUtils.d(TAG, "onReceive: intent = $intent")
            // The cancel and busy actions end the call only when the roomId extra equals
            // callExtra.key; if both are null they also count as equal.
            if (intent.action != null && ("zenmeto.cn.xiaohui.JitsiMeetActivity.cancel_calling" == intent.action
                        || "zenmeto.cn.xiaohui.JitsiMeetActivity.busy_calling" == intent.action)) {
                val findFriendId = intent.getStringExtra("roomId")
                val finalFriendId = findFriendId
                val self = AudioVideoCallContext.callExtra

                if (self?.key == finalFriendId) {
                    MediaPlayerRepository.getInstance().stopPlay()
                    // An answered call is hung up, and an unanswered one is cancelled.
                    val janusAction = if (AudioVideoCallContext.hasAccept) JanusRequest.CallAction.HANGUP else JanusRequest.CallAction.CANCEL
                    LogUtils.i(TAG, "FriendCancelOrRejectBroadcastReceiver--FRIEND_CANCEL_CALLING or FRIEND_BUSY_CALLING--->janusAction:" + janusAction.name)
                    AudioVideoCallContext.instanceOrNull?.doCallAction(janusAction)
                    // A missing or non-positive callTime reaches the listener as null. For
                    // example, 65000 is passed as 65000, and 0 is passed as null.
                    val calledTime = intent.getLongExtra("callTime", 0)
                    cancelListener?.callback(true, if (calledTime > 0) calledTime else null, false)
                    AudioVideoCallContext.instanceOrNull?.reset()
                    CallingRequest.isReceivingCallNotification = false
                    closeAndClear()
                }
            } else if (intent.action != null && "CALLING_TIME_OUT" == intent.action) {
                // A timeout sends CANCEL only for an unanswered call, but the listener callback
                // with the timeout flag and the cleanup below run either way.
                if (!AudioVideoCallContext.hasAccept) {
                    MediaPlayerRepository.getInstance().stopPlay()
                    LogUtils.i(TAG, "FriendCancelOrRejectBroadcastReceiver--->CALLING_TIME_OUT")
                    AudioVideoCallContext.instanceOrNull?.doCallAction(JanusRequest.CallAction.CANCEL)
                }
                cancelListener?.callback(false, null, true)
                AudioVideoCallContext.instanceOrNull?.reset()
                CallingRequest.isReceivingCallNotification = false
                closeAndClear()
            } else if (intent.action != null && ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                // Connectivity changes act only when NetworkUtils reports no connection. The
                // duration passed on is the last calledTime this listener recorded, not an intent
                // extra.
                if (!NetworkUtils.isConnected()) {
                    MediaPlayerRepository.getInstance().stopPlay()
                    val janusAction = if (AudioVideoCallContext.hasAccept) JanusRequest.CallAction.HANGUP else JanusRequest.CallAction.CANCEL
                    LogUtils.i(TAG, "FriendCancelOrRejectBroadcastReceiver--CONNECTIVITY_ACTION--->janusAction:" + janusAction.name)
                    AudioVideoCallContext.instanceOrNull?.doCallAction(janusAction)
                    cancelListener?.callback(true, if (calledTime > 0) calledTime else null, false)
                    AudioVideoCallContext.instanceOrNull?.reset()
                    CallingRequest.isReceivingCallNotification = false
                    closeAndClear()
                }
            }
        }
    }

    /**
     * 收到取消悬浮窗事件时，广播取消通话
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    fun onEvent(event: VideoCallCancelFloatWindowEvent) {
        // Turns the EventBus event into a local cancel broadcast with roomId set to callExtra.key,
        // so the receiver's key check matches and the usual cancel path runs. This only has an
        // effect while the receiver is registered.
        val intent = Intent("zenmeto.cn.xiaohui.JitsiMeetActivity.cancel_calling")
        intent.putExtra("strFriendUserID", AudioVideoCallContext.senderId)
        intent.putExtra("roomId", AudioVideoCallContext.callExtra?.key)
        LocalBroadcastManager.getInstance(BaseApplication.appContext).sendBroadcast(intent)
    }

    /**
     * The isRegistered check keeps a repeated dismiss from failing on unregister. The broadcast
     * receiver is not released here; closePip does that.
     */
    override fun dismiss() {
        LogUtils.i(TAG, "dismiss float window callback---isInvoked = false")
        isInvoked = false
        UtilsActivityLifecycleImpl.unRegisterTargetActivityResume(AVCallAudioCallActivity::class.java)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun createdResult(isCreated: Boolean, msg: String?, view: View?) {
    }

    /**
     * When EasyFloat shows the window again after hide or dismiss reset the flag, invoke runs
     * again to rebind the views and the receiver.
     */
    override fun show(view: View) {
        LogUtils.i(TAG, "show float window callback---isInvoked = $isInvoked")
        if (!isInvoked) {
            LogUtils.i(TAG, "show window...and isInvoked = false")
            invoke(view)
        }
    }

    /**
     * Resetting the flag lets the next show run invoke again.
     */
    override fun hide(view: View) {
        LogUtils.i(TAG, "hide float window callback---isInvoked = false")
        isInvoked = false
    }

    override fun dragEnd(view: View) {}
    override fun touchEvent(view: View, event: MotionEvent) {}
    override fun drag(view: View, event: MotionEvent) {}
    ///////////////////////////////JanusListener/////////////////////////////////////////

    private var calledTime: Long = 0 //通话时长
    /**
     * All statuses except the per-tick CALLING_TIME are logged. Nothing else happens while
     * isFloatWindowShowing is false, so ticks and hang-ups are ignored once the window is flagged
     * closed.
     */
    override fun onStatusChange(status: StatusResult?, hashMap: HashMap<*, *>?) {
        if (StatusResult.CALLING_TIME != status) {
            LogUtils.d(TAG, "" + status?.toString())
        }
        if (!AudioVideoCallContext.isFloatWindowShowing) {
            return
        }
        val self = AudioVideoCallContext.callExtra
        // Only the calling side reacts to ANSERED: it notifies acceptListener, marks the call
        // accepted, stops the ring and redraws into the timer layout.
        if (self?.isHost == true && StatusResult.ANSERED == status) {
            //对方接受音视频聊天
            acceptListener?.callback()
            AudioVideoCallContext.hasAccept = true
            MediaPlayerRepository.getInstance().stopPlay()
            if (null != hashMap) {
                // The comparison matches only a boxed Int 0, which means audio. Any other value,
                // including a missing key, is stored as video. The choice is persisted as is_audio
                // in the calling store, and a null map leaves isAudioAccept unchanged.
                if (hashMap["answerType"] == 0) {
                    AudioVideoCallContext.isAudioAccept = true
                    KeyValueDao.getDao("calling").save("is_audio", true)
                } else {
                    AudioVideoCallContext.isAudioAccept = false
                    KeyValueDao.getDao("calling").save("is_audio", false)
                }
            }
            setVideoAndAvatarVisible()
            setCallingVisible()
        } else if (StatusResult.FINISHED == status) {
            //音视频通话结束，挂断或取消
            val unknownUserOrCurrent = self != null && self.chatServerId == ChatServerService.getInstance().currentChatServerId
            if (!unknownUserOrCurrent) { // 通话不属于当前聊天服务器时
                if (AudioVideoCallContext.hasAccept) {
                    Toast.makeText(view.context, CallStatus.getMessageByType(view.context, 6), Toast.LENGTH_LONG).show()
                    cancelListener?.callback(true, if (calledTime > 0) calledTime else null, false)
                }
            }
            CallingRequest.isReceivingCallNotification = false

            AudioVideoCallContext.instanceOrNull?.reset()
            closeAndClear()
            AudioVideoCallContext.isFloatWindowShowing = false
            LogUtils.i(TAG, "finish by onStatus changed[FINISHED]---$status")
        } else if (StatusResult.ERROR == status) {
            if (null != hashMap) {
                // Only code 510 closes the window; any other error code is logged and the window
                // stays.
                if (hashMap["code"] == 510) {
                    CallingRequest.isReceivingCallNotification = false

                    AudioVideoCallContext.instanceOrNull?.reset()
                    closeAndClear()
                    AudioVideoCallContext.isFloatWindowShowing = false
                } else {
                    LogUtils.e(TAG, "signal error. error = " + hashMap)
                }
            }
        } else if (StatusResult.RECEIVED_STREAM == status) {
            setVideoAndAvatarVisible()
        } else if (StatusResult.OTHER_SIGNAL_POOL == status) {
            LogUtils.w(TAG, "friend signal pool!!!")
        } else if (StatusResult.CLOSED_STREAM == status) {
            LogUtils.w(TAG, "friend closed stream!!!")
        } else if (StatusResult.STREAM_STATE == status) {
            if (AudioVideoCallContext.isAudioAccept) {
                return
            }
        } else if (StatusResult.FRIEND_OFFLINE == status) {
            //对方不在线
            if (view.context != null) {
                // The peer being offline shows a toast and tears the window down the same way a
                // finished call does.
                Toast.makeText(view.context, view.context.getString(R.string.call_status_type_no_signal), Toast.LENGTH_LONG).show()
                CallingRequest.isReceivingCallNotification = false
                AudioVideoCallContext.instanceOrNull?.reset()

                closeAndClear()
                AudioVideoCallContext.isFloatWindowShowing = false
            }
        } else if (StatusResult.CALLING_TIME == status) {
            // The value must be a Long, or the cast throws ClassCastException. It is kept in
            // calledTime for later hang-up callbacks and drawn as the running timer.
            if (hashMap != null && hashMap["callingTime"] != null) {
                val time = hashMap["callingTime"] as Long
                calledTime = time
                //通话计时
                CallingUtils.setCallingTime(tvFloatAudioFloat, time)
            }
        }
    }

    /**
     * 隐藏视频和头像背景，显示头像和内容区，并刷新通话状态
     */
    private fun setVideoAndAvatarVisible() {
        // Each step targets the friend's render view and does nothing when that view or its
        // subview is null. The final step redraws the call state text and icons.
        setVideoVisible(false)
        setAvatarBackgroundVisible(false)

        setAvatarVisible(true)
        setFlContentVisible(true)
        setCallingVisible()
    }

    private fun setAvatarBackgroundVisible(visible: Boolean) {
        LogUtils.i(TAG, "avatar background visibility:$visible")
        if (visible) {
            AudioVideoCallContext.videoRenderViewFriend?.run {
                avatarViewBackground?.visibility = View.VISIBLE
            }
        } else {
            AudioVideoCallContext.videoRenderViewFriend?.run {
                avatarViewBackground?.visibility = View.GONE
            }
        }
    }

    private fun setVideoVisible(visible: Boolean) {
        LogUtils.i(TAG, "video visibility:$visible")
        if (visible) {
            AudioVideoCallContext.videoRenderViewFriend?.run {
                videoView?.visibility = View.VISIBLE
            }
        } else {
            AudioVideoCallContext.videoRenderViewFriend?.run {
                videoView?.visibility = View.GONE
            }
        }
        // A layout request follows either visibility change so the video view's space is
        // recomputed.
        AudioVideoCallContext.videoRenderViewFriend?.run {
            videoView?.requestLayout()
        }
    }

    private fun setAvatarVisible(visible: Boolean) {
        LogUtils.i(TAG, "avatar visibility:$visible")
        if (visible) {
            AudioVideoCallContext.videoRenderViewFriend?.run {
                avatarView?.visibility = View.VISIBLE
            }
        } else {
            AudioVideoCallContext.videoRenderViewFriend?.run {
                avatarView?.visibility = View.GONE
            }
        }
    }

    private fun setFlContentVisible(visible: Boolean) {
        LogUtils.i(TAG, "flContent visibility:$visible")
        if (visible) {
            AudioVideoCallContext.videoRenderViewFriend?.run {
                flContent?.visibility = View.VISIBLE
            }
        } else {
            AudioVideoCallContext.videoRenderViewFriend?.run {
                flContent?.visibility = View.GONE
            }
        }
    }

    /**
     * 移置顶部
     *
     * @param context
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun moveTaskToFront(context: Context) {
        // Scans this app's tasks and moves the first match to the front. A task matches by
        // taskInfo.id equal to the activity's taskId, then on Android Q and later by
        // taskInfo.taskId, then by a top activity whose string contains the audio call activity's
        // simple name. If nothing matches, no task moves.
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val recentTaskList = manager.appTasks

        for (aRecentTaskList in recentTaskList) {

            if (activity.taskId == aRecentTaskList.taskInfo.id) {
                aRecentTaskList.moveToFront()
                break
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (activity.taskId == aRecentTaskList.taskInfo.taskId) {
                    aRecentTaskList.moveToFront()
                    break
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (aRecentTaskList.taskInfo.topActivity.toString().contains(AVCallAudioCallActivity::class.java.simpleName)
                ) {
                    aRecentTaskList.moveToFront()
                    break
                }
            }
        }
    }

}
