/*
 * Handles the result of a request to close screen sharing. A success with code 0 posts to the
 * activity's UI handler to show a "closed" message, display the empty panel and hide the mini
 * camera window. Errors are logged, and any non-null error message is toasted on the UI handler.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.bean.event.MessageEvent

internal class CloseScreenShareCallback(private val activity: XhMeetingActivity) : ICallback<String> {
    override fun onSuccess(code: Int, message: String?, data: String?) {
        LogUtils.i("xhmeeting", "closeScreenShare OK:$code message:$message")
        // Non-zero codes reported through onSuccess are only logged and leave the UI unchanged.
        if (code == 0) {
            activity.mUiHandler.post {
                val string = activity.getString(R.string.string_meeting_closed_same_screen)
                activity.showMessage(MessageEvent(1, string))
                activity.displayEmptyPanel()
                activity.hideMiniCameraWindow()
            }
        }
    }

    override fun onError(errCode: Int, errMessage: String?) {
        LogUtils.e("xhmeeting", "closeScreenShare error:$errCode errMessage:$errMessage")
        errMessage?.let { content -> activity.mUiHandler.post { activity.showToast(content) } }
    }
}
