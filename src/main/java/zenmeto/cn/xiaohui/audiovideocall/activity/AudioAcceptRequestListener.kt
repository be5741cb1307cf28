/*
 * Handles the user answering an incoming call as audio only. It hides the small video view,
 * notifies any registered accept listener, and marks the shared call state as accepted in audio
 * mode with the camera off. It then stops the ringtone, saves the audio flag, redraws the layout
 * and clears the call count. Finally it either finishes connecting or shows a waiting message.
 */
package zenmeto.cn.xiaohui.audiovideocall.activity

import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext
import zenmeto.cn.xiaohui.audiovideocall.widget.LightingTextView
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.KeyValueDao

import org.jitsi.meet.mysdk.R

class AudioAcceptRequestListener(private val avCallActivity: AVCallVideoCallActivity) : OnRequestListener {
    override fun onRequest() {
        avCallActivity.hideVideoRenderSmallView()
        if (AbstractAVCallActivity.acceptListener != null) {
            AbstractAVCallActivity.acceptListener!!.callback()
        }
        // changeLayoutForStatus below reads isAudioAccept, so it must be set before that call.
        AudioVideoCallContext.isAudioAccept = true
        AudioVideoCallContext.mineHasClosedCamera = true
        //停止铃声播放
        avCallActivity.playerRepository?.stopPlay()
        KeyValueDao.getDao("calling").save("is_audio", true)
        AudioVideoCallContext.hasAccept = true
        AudioVideoCallContext.speakerOff = false
        //判断是音频还是视频
        avCallActivity.changeLayoutForStatus(
                avCallActivity.callExtra.isHost, false,
                AudioVideoCallContext.isAudioAccept
        )
        avCallActivity.clearCallCount(avCallActivity.callExtra.targetUserName)
        LogUtils.d(avCallActivity.TAG, "audio isReceiveConnectedSignal = ${AudioVideoCallContext.isReceiveConnectedSignal}")
        // Accepting and the connected signal can come in either order; if the signal came first,
        // the connection is completed here.
        if (AudioVideoCallContext.isReceiveConnectedSignal) {
            //已经收到连接信号
            avCallActivity.doConnectedAfterAccept()
        } else {
            //等待对方接受。
            val tvVideocallToast = avCallActivity.findViewById<LightingTextView>(R.id.tvVideocallToast)
            tvVideocallToast.text = avCallActivity.getToastMessage(16)
        }
        //更新状态对应的图片显示
        avCallActivity.refreshAllStatus()
    }
}
