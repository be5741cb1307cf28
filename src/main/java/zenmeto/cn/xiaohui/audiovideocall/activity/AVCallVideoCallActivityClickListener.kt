/*
 * Routes clicks on the call screen's buttons and views to the video call activity and to the
 * shared AudioVideoCallContext flags. A click first passes NoDoubleClickListener, which calls
 * noDoubleClick, and is dropped once the call is over. Otherwise the view id picks a branch. Most
 * branches flip a context flag and then ask the activity to refresh, or set a Janus call action.
 * Accepting goes through the activity's media permission request, and the video accept steps run
 * only inside its onRequest callback.
 */
package zenmeto.cn.xiaohui.audiovideocall.activity

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext
import zenmeto.cn.xiaohui.audiovideocall.widget.LightingTextView
import zenmeto.cn.xiaohui.janus.JanusRequest
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.com.xhbizlib.route.ActionJumpService
import org.jitsi.meet.mysdk.R

class AVCallVideoCallActivityClickListener(val activity: AVCallVideoCallActivity) : NoDoubleClickListener() {
    override fun noDoubleClick(view: View) {
        // Reject and cancel set isCallOver, so every later click, including a second reject or
        // cancel, returns here.
        if (activity.isCallOver) {
            return
        }
        when (view.id) {
            R.id.btnAudiocallSpeaker -> {
                (activity.janusRequest?.isBluetoothOrHeadsetEnable)?.let {
                    if (it)
                        return
                }
                // refreshSpeakerStatus reads the flag, so the flip must come first.
                AudioVideoCallContext.speakerOff = !AudioVideoCallContext.speakerOff
                activity.refreshSpeakerStatus()
            }
            R.id.rlVideocallRenderSmall -> {

                // While isMineCountingDown is set, a tap reveals the small view and the controls,
                // then posts hideFunRunnable to run after 5000 ms. Otherwise the big and small
                // render views are swapped.
                if (activity.isMineCountingDown) {
                    activity.showVideoRenderSmallViewLayout()
                    activity.showCallFunction()
                    activity.mUiHandler.postDelayed(activity.hideFunRunnable, 5000L)
                } else {
                    activity.changeVideoRenderView()
                }
            }

            R.id.ibtnAudioPip -> {
                // The cast throws if the route does not resolve to an ActionJumpService. The float
                // window is marked shown before the activity checks permission to enter it.
                val jumpService = ARouter.getInstance().build("/service/appjump").navigation() as ActionJumpService
                jumpService.floatWindowIsShow(true)
                activity.enterFloatWindowIfHasPermission()

            }

            R.id.btnAudioReject -> {
                // The flag is set first, so clicks during the delayed finish are ignored. Toast 12
                // appears only when a rejectListener is registered.
                activity.isCallOver = true
                activity.setCallStatus(JanusRequest.CallAction.REJECT)
                AbstractAVCallActivity.rejectListener?.let {
                    it.callback(activity.callExtra, null)
                    activity.showInnerToast(12)
                }
                activity.playerRepository?.stopPlay()
                LogUtils.i(activity.TAG, "finish by reject")
                activity.finishSelfDelay(true)
            }

            R.id.btn_audio_accept -> {
                // The audio accept steps live in AudioAcceptRequestListener and are handed to the
                // permission request.
                activity.requestMediaPermission(AudioAcceptRequestListener(activity))

            }

            R.id.btn_video_accept -> {
                activity.requestMediaPermission(object : OnRequestListener {
                    override fun onRequest() {
                        activity.showVideoRenderSmallViewLayout()
                        AudioVideoCallContext.videoRenderViewSelf?.visibility = View.VISIBLE
                        AudioVideoCallContext.videoRenderViewSelf?.requestLayout()
                        AbstractAVCallActivity.acceptListener?.let {
                            it.callback()
                        }
                        // Records the accept as video, both in the context and in the "calling"
                        // key-value store, before the layout is changed for the accepted state.
                        AudioVideoCallContext.isAudioAccept = false
                        activity.playerRepository?.stopPlay()
                        KeyValueDao.getDao("calling").save("is_audio", false)
                        AudioVideoCallContext.speakerOff = true
                        AudioVideoCallContext.hasAccept = true
                        activity.changeLayoutForStatus(activity.callExtra.isHost, false, false)
                        AudioVideoCallContext.isSelfSmall = true
                        val targetName = activity.callExtra.targetUserName
                        activity.clearCallCount(targetName)
                        LogUtils.d(activity.TAG, "video isReceiveConnectedSignal = ${AudioVideoCallContext.isReceiveConnectedSignal}")
                        // If the connected signal has already arrived, the connection finishes
                        // now. Otherwise tvVideocallToast shows message 16.
                        if (AudioVideoCallContext.isReceiveConnectedSignal) {
                            activity.doConnectedAfterAccept()
                        } else {
                            val tvVideocallToast = activity.findViewById<LightingTextView>(R.id.tvVideocallToast)
                            tvVideocallToast.text = activity.getToastMessage(16)
                        }
                        // Runs last, so the refresh sees every flag set above.
                        activity.refreshAllStatus()
                    }
                })
            }
            R.id.btn_cancel -> {
                activity.isCallOver = true
                activity.isCancel = true
                activity.cancelCalling()
            }
            R.id.tv_video_call_reject -> {
                activity.showBottomDialog()
            }
            R.id.btnCameraExchange -> {
                activity.setCallStatus(JanusRequest.CallAction.SWITCH_CAMERA)
            }
            R.id.btn_camera -> {
                // Before acceptance only the local preview is updated. After acceptance,
                // MEDIA_CONTROL is set and the render views are refreshed.
                AudioVideoCallContext.mineHasClosedCamera = !AudioVideoCallContext.mineHasClosedCamera
                activity.refreshCamera()

                if (!AudioVideoCallContext.hasAccept) {
                    activity.showVideoOnCalling()
                } else {
                    activity.setCallStatus(JanusRequest.CallAction.MEDIA_CONTROL)
                    activity.refreshRenderView()
                }
            }
            R.id.btnAudiocallMic -> {
                AudioVideoCallContext.hasClosedMic = !AudioVideoCallContext.hasClosedMic
                activity.refreshMic()

                // Before acceptance the mic toggle stays local and no call action is set.
                if (!AudioVideoCallContext.hasAccept) {
                } else {
                    activity.setCallStatus(JanusRequest.CallAction.MEDIA_CONTROL)
                }
            }
            R.id.llVideocallRenderMax -> {

                activity.changeViewStatusWhenCommunicating()
            }
        }
    }
}
