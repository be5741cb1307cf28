/*
 * Handles the result of starting screen capture for XhMeetingActivity and makes its UI changes
 * through mUiHandler. On success with code 0 it closes the whiteboard, calls
 * goneAllMeterialPanelExcept with LIVE_SCREEN_SHARE, shows the llSameScreen bar, and one second
 * later hides the mini camera window. Every result is logged. On error, code -99 shows a fixed
 * cancel message, and any other code shows the error text if there is one.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import android.view.View
import android.widget.LinearLayout
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.bean.MeterialType
import zenmeto.cn.xiaohui.videomeeting.bean.event.MessageEvent

class XhMeetingActivityOpenScreenShareCallback(
    val activity: XhMeetingActivity
) : ICallback<String> {
    override fun onSuccess(code: Int, message: String?, data: String?) {
        LogUtils.i("xhmeeting", "VideoCapturer sucessful:$code errMessage:$message")
        // A nonzero success code is only logged and leaves the UI unchanged.
        when (code) {
            0 -> {
                activity.mUiHandler.post {
                    activity.closeWhiteboardEvent()
                    activity.goneAllMeterialPanelExcept(MeterialType.LIVE_SCREEN_SHARE)
                    val llSameScreen = activity.findViewById<LinearLayout>(R.id.llSameScreen)
                    llSameScreen.visibility = View.VISIBLE
                }
                // This is posted separately with a 1000 ms delay, so it runs after the posted
                // block above rather than together with it.
                activity.mUiHandler.postDelayed({
                    activity.hideMiniCameraWindow()
                }, 1000L)
            }
        }
    }

    override fun onError(errCode: Int, errMessage: String?) {
        LogUtils.e("xhmeeting", "VideoCapturer error:$errCode errMessage:$errMessage")
        when (errCode) {
            -99 -> {
                activity.mUiHandler.post {
                    activity.showMessage(MessageEvent(1, activity.getString(R.string.string_cancel_screen_msg)))
                }
            }
            else -> {
                // For codes other than -99, a null message shows nothing.
                errMessage?.let {
                    activity.mUiHandler.post {
                        activity.showMessage(MessageEvent(1, it))
                    }
                }
            }
        }
    }
}
