/*
 * Asks the user to confirm before screen sharing stops: a hint dialog offers no and yes buttons,
 * and only yes calls the activity's closeScreenShare.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import android.view.View
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.dialog.AlertsDialog

/**
 * 关闭屏幕共享按钮的点击事件
 */
internal class CloseScreenShareClickListener(
        private val activity: XhMeetingActivity
) : View.OnClickListener {
    override fun onClick(it: View) {
        AlertsDialog.newInstance(
                activity,
                activity.getString(R.string.string_meeting_hint),
                activity.getString(R.string.string_meeting_close_same_screen_immediately)
                )
                .setLeftButtonText(activity.getString(R.string.alert_btn_no))
                .setRightButtonText(activity.getString(R.string.alert_btn_yes))
                .setRightButtonClickAutoDismiss(true)
                .setRightListener(object : AlertsDialog.CallbackListener {
                    override fun callback(it: AlertsDialog) {
                        activity.closeScreenShare()
                    }
                })
                .show()
    }


}
