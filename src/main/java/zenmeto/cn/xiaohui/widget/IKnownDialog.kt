/*
 * Shows a single-button acknowledgement dialog with caller-supplied text. When the activity is
 * finishing or destroyed, it writes a log line and shows nothing.
 */
package zenmeto.cn.xiaohui.widget

import androidx.appcompat.app.AppCompatActivity
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.dialog.CommonOkayDialog
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.log.LogUtils

class IKnownDialog {
    companion object {
        private const val TAG = "IKnownDialog"

        /**
         * 展示我知道啦dialog
         */
        @JvmStatic
        fun show(activity: AppCompatActivity, content: String) {
            if (activity.isFinishing || activity.isDestroyed) {
                LogUtils.d(TAG, "showIKnownDialog activity isDestroyed")
                return
            }
            val iknow = CommonOkayDialog().apply {
                title = Cxt.getStr(R.string.app_tip)
                this.content = content
                positiveStr = Cxt.getStr(R.string.i_known)
                // The button only closes the dialog; dismissAllowingStateLoss does not fail if the
                // activity's state has already been saved.
                clickCallBack = {
                    dismissAllowingStateLoss()
                }
            }
            iknow.show(activity.supportFragmentManager, "i_know")
        }
    }
}
