/*
 * Holds the state of one audio/video call in companion fields: a lazily created context object,
 * the Janus request that does the signaling work, two reusable video render views for the remote
 * and local sides, and a set of call-status flags. Instance methods pass listener, action and
 * clear calls to the stored request, so they do nothing until initInstance has stored one. reset
 * detaches both views on their UI thread, then nulls the views, context and request and sets every
 * boolean flag back to false.
 */
package zenmeto.cn.xiaohui.audiovideocall

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import com.blankj.utilcode.util.SizeUtils

import kotlin.jvm.JvmStatic

import zenmeto.cn.xiaohui.janus.JanusListener
import zenmeto.cn.xiaohui.janus.JanusRequest
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.xhwebrtclib.AVCallLog
import zenmeto.cn.xiaohui.xhwebrtclib.common.view.VideoRenderView
import zenmeto.com.xhbizlib.model.call.CallExtra
import zenmeto.org.jitsi.meet.mysdk.CallingRequest

class AudioVideoCallContext {

  companion object {
    const val TAG = "AudioVideoCallContext"

    /**
     * The views are stored in static fields, so the same renderer is handed out across screens
     * until reset clears it.
     */
    @SuppressLint("StaticFieldLeak")
    var videoRenderViewFriend: VideoRenderView? = null
    @SuppressLint("StaticFieldLeak")
    var videoRenderViewSelf: VideoRenderView? = null
    var companyDepartPosition: String = ""
    var senderId = ""
    var callExtra: CallExtra? = null
    var janusRequest: JanusRequest? = null
    var meetingContext: AudioVideoCallContext? = null


    var mineHasClosedCamera = false
    var friendHasClosedCamera = false
    var isReceiveConnectedSignal = false
    var isCallingNow = false //当前是否在通话中
    var isVideoRenderViewSelfShoing = false //当前自己的view是否在显示
    var hasAccept = false
    var isSelfSmall = false
    var hasClosedMic = false
    var speakerOff = false
    var isAudioAccept = false
    var isFloatWindowShowing = false

    @JvmStatic
    fun initInstance(janusRequest: JanusRequest?) {
      // Double-checked creation: the outer check skips the lock once the context exists, and the
      // inner check stops two threads that both saw null from creating two contexts. janusRequest
      // is replaced on every call, even when the context already exists.
      if (meetingContext == null) {
        synchronized(this) {
          if (meetingContext == null) meetingContext = AudioVideoCallContext()
        }
      }
      this@Companion.janusRequest = janusRequest
    }

    @JvmStatic
    val instanceOrNull: AudioVideoCallContext?
      get() = meetingContext

    @JvmStatic
    fun isUserCamera(): Boolean {
      // True only when the calling layer reports an active call and the local preview is marked as
      // showing; the isCallingNow field here is not read.
      return CallingRequest.isCallingNow() && isVideoRenderViewSelfShoing
    }

    @JvmStatic
    fun createVideoRenderView(applicationContext: Context) {
      getFriendVideoRenderView(applicationContext)
      getMineVideoRenderView(applicationContext)
    }

    @JvmStatic
    fun getFriendVideoRenderView(applicationContext: Context): VideoRenderView? {
      if (videoRenderViewFriend == null) {
        videoRenderViewFriend = VideoRenderView(applicationContext)
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.gravity = Gravity.CENTER
        videoRenderViewFriend?.layoutParams = layoutParams
      }
      if (videoRenderViewFriend?.parent != null) {
        (videoRenderViewFriend?.parent as ViewGroup).removeView(videoRenderViewFriend)
      }

      return videoRenderViewFriend
    }

    @JvmStatic
    fun setFriendAvatarSize(size: Float) {
      // The size is given in dp and converted to pixels; if there is no view, avatar or params,
      // the line does nothing.
      videoRenderViewFriend?.avatarView?.layoutParams?.width = SizeUtils.dp2px(size)
      videoRenderViewFriend?.avatarView?.layoutParams?.height = SizeUtils.dp2px(size)
    }

    @JvmStatic
    fun getMineVideoRenderView(applicationContext: Context): VideoRenderView? {
      if (videoRenderViewSelf == null) {
        videoRenderViewSelf = VideoRenderView(applicationContext)
        val layoutParamsSelf = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParamsSelf.gravity = Gravity.CENTER
        videoRenderViewSelf?.layoutParams = layoutParamsSelf
      }
      if (videoRenderViewSelf?.parent != null) {
        (videoRenderViewSelf?.parent as ViewGroup).removeView(videoRenderViewSelf)
      }

      return videoRenderViewSelf
    }

    @JvmStatic
    fun setMineAvatarSize(size: Float) {
      videoRenderViewSelf?.avatarView?.layoutParams?.width = SizeUtils.dp2px(size)
      videoRenderViewSelf?.avatarView?.layoutParams?.height = SizeUtils.dp2px(size)
    }

    @JvmStatic
    fun setSpeakerPhoneOn(isSpeakerOn: Boolean): Boolean {
      // Returns false when no request has been stored.
      return janusRequest?.switchSpeakerAction(isSpeakerOn) ?: false
    }
  }

  /**
   * Replaces the listener on the stored request; this does nothing before initInstance.
   */
  fun refreshJanusListener(listener: JanusListener) {
    janusRequest?.setJanusListener(listener)
  }

  fun doCallAction(action: JanusRequest.CallAction) {
    AVCallLog.i("doCallAction:"+action.name)
    janusRequest?.doCallAction(action)
  }

  fun clear() {
    janusRequest?.clear()
  }

  fun reset() {
    AVCallLog.i("AVCall Context重置 start")

    val friendView = videoRenderViewFriend
    // Removal is posted so it runs on the view's UI thread. The lambda captures the local copy, so
    // the view is still reachable after the field is nulled below.
    friendView?.post {
      try {
        if (friendView?.parent != null) {
          (friendView?.parent as ViewGroup).removeView(friendView)
        }
      } catch (e: Exception) {
        LogUtils.e(TAG, e)
      }

    }
    val selfView = videoRenderViewSelf
    selfView?.post {
      try {
        if (selfView?.parent != null) {
          (selfView?.parent as ViewGroup).removeView(selfView)
        }
      } catch (e: Exception) {
        LogUtils.e(TAG, e)
      }
    }
    companyDepartPosition = ""
    // These fields are cleared at once, before the posted removals run, so any getter called after
    // this builds new views instead of reusing these.
    videoRenderViewSelf = null
    videoRenderViewFriend = null
    meetingContext = null

    callExtra = null
    isFloatWindowShowing = false
    hasAccept = false
    mineHasClosedCamera = false
    isSelfSmall = false
    hasClosedMic = false
    speakerOff = false
    janusRequest = null
    isAudioAccept = false
    isVideoRenderViewSelfShoing = false
    friendHasClosedCamera = false
    isReceiveConnectedSignal = false
    isCallingNow = false

    AVCallLog.i("AVCall Context重置 end")
  }


}
