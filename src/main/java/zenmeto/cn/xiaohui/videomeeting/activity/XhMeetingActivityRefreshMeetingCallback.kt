/*
 * Handles the result of a same-screen meeting refresh for XhMeetingActivity, and isNeedShow
 * decides whether the user sees a message. On code 0 it hides the llSameScreen bar through the UI
 * handler and then calls uploadRefreshMeetingAndLogin. On error it can show a failure message.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import android.view.View
import android.widget.LinearLayout
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.bean.event.MessageEvent

class XhMeetingActivityRefreshMeetingCallback(
    private val activity: XhMeetingActivity,
    private val isNeedShow: Boolean
) : ICallback<String> {
    override fun onSuccess(code: Int, message: String?, data: String?) {
        // Any other success code does nothing at all.
        if (code == 0) {
            activity.mUiHandler.post {
                if (isNeedShow) {
                    val msg = activity.getString(R.string.string_meeting_closed_same_screen)
                    activity.showMessage(MessageEvent(1, msg))
                }
                val llSameScreen = activity.findViewById<LinearLayout>(R.id.llSameScreen)
                llSameScreen.visibility = View.GONE
            }
            // This is called directly on the callback's thread and is not posted, so it may run
            // before the posted UI update above.
            activity.uploadRefreshMeetingAndLogin()
        }
    }

    override fun onError(errCode: Int, errMessage: String?) {
        // Unlike onSuccess, this shows the failure message without posting it to mUiHandler.
        if (isNeedShow) {
            val msg = activity.getString(R.string.string_meeting_samescreen_refresh_failed)
            activity.showMessage(MessageEvent(1, msg))
        }
    }
}
