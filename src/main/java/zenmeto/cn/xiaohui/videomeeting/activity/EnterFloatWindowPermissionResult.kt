/*
 * Continues entering the float window once the overlay permission result arrives. A denial makes
 * the activity leave the meeting. A grant is followed by a check that the app may start activities
 * from the background. If it may not, that permission is requested through a fragment-based
 * helper. The float window is shown only when both hold.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import android.app.Activity
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lanvalor.xhcommonlib.permission.PermissionRequestInFragmentUtils
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.utils.StartActivityFromBackPermissionUtils

class EnterFloatWindowPermissionResult(
        private val topActivity: Activity,
        private val activity: XhMeetingActivity
) : OnPermissionResult {
    override fun permissionResult(isOpen: Boolean) {
        if (isOpen) {
            val canBackgroundStart = StartActivityFromBackPermissionUtils.canBackgroundStart(activity.mContext)
            LogUtils.i("xhmeeting", "Enter float window...can background start:$canBackgroundStart")
            if (!canBackgroundStart) {
                // The callback re-checks the background-start ability itself rather than relying
                // on the request outcome, and failure at this stage also makes the activity leave.
                PermissionRequestInFragmentUtils.requestPermission(topActivity, EnterFloatWindowPermissionRequest(), object : com.lanvalor.xhcommonlib.permission.OnPermissionResult {
                    override fun permissionResultCheck() {
                        val canStart = StartActivityFromBackPermissionUtils.canBackgroundStart(activity.mContext)
                        if (canStart) {
                            activity.showFloatWindow()
                        } else {
                            activity.leaveWhenRequestPermissionFailed()
                        }
                    }
                })
            } else {
                LogUtils.i("xhmeeting", "show float window")
                activity.showFloatWindow()
            }
        } else {
            // Overlay permission was refused, so the meeting is left instead of floating.
            activity.leaveWhenRequestPermissionFailed()
        }
    }


}
