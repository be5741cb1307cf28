/*
 * Handles the camera button. It refuses while meeting parameters are uninitialised and blocks a
 * host who is screen sharing. Otherwise it flashes the camera and flips the presenter's video
 * flag, asking for camera permission first when the login request shows the camera was not opened.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import android.view.View
import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext

/**
 * 摄像头按钮点击事件处理
 */
internal class CameraToggleClickListener(private val activity: XhMeetingActivity) : View.OnClickListener {
    override fun onClick(it: View) {
        LogUtils.i("xhmeeting", "点击切换摄像头...")
        if (!MeetingContext.isInit()) {
            activity.showToast("参数尚未初始化，请稍后再试或者退出会议重新进入")
            return
        }
        // Only the host is checked for an active screen share; a null instance or a non-host skips
        // this guard entirely.
        if (MeetingContext.getInstanceOrNull()?.isHost() == true) {
            val mediaCaptureService = activity.presenter.mediaCaptureService
            if (mediaCaptureService?.screenShareStatus == true) {
                activity.showToast(activity.getString(R.string.string_meeting_sharing_cant_open_camera))
                return
            }
        }
        val loginRequest = activity.loginRequest!!
        // When openCamera is false the toggle runs only inside the permission callback, so nothing
        // changes until the request reports back.
        if (!loginRequest.openCamera) {
            activity.requestCameraPermission(object : OnRequestListener {
                override fun onRequest() {
                    activity.userStartFlashCamera()
                    activity.presenter.switchVideoFlag()
                }
            })
        } else {
            activity.userStartFlashCamera()
            activity.presenter.switchVideoFlag()
        }
    }
}
