/*
 * Handles the microphone button: once meeting parameters are initialised it flashes the mic and
 * flips the presenter's audio flag, requesting microphone permission first when the login request
 * shows the microphone off.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import android.view.View
import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext

/**
 * 麦克风按钮点击事件处理
 */
internal class MicrophoneToggleClickListener(private val activity: XhMeetingActivity) : View.OnClickListener {
    override fun onClick(it: View) {
        LogUtils.i("xhmeeting", "点击切换麦克风..")
        if (!MeetingContext.isInit()) {
            activity.showToast("参数尚未初始化，请稍后再试或者退出会议重新进入")
            return
        }
        val loginRequest = activity.loginRequest!!
        // Unlike the camera toggle there is no screen-share check; with microphone false the
        // toggle waits for the permission callback.
        if (!loginRequest.microphone) {
            activity.requestMicrophonePermission(object : OnRequestListener {
                override fun onRequest() {
                    activity.userFlashMic()
                    activity.presenter.switchAudioFlag()
                }
            })
        } else {
            activity.userFlashMic()
            activity.presenter.switchAudioFlag()
        }
    }
}
