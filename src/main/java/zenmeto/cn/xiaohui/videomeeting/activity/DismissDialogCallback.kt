/*
 * Stateless shared callback that only dismisses whichever AlertsDialog invoked it.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import zenmeto.cn.xiaohui.videomeeting.dialog.AlertsDialog

internal object DismissDialogCallback : AlertsDialog.CallbackListener {
    override fun callback(it: AlertsDialog) {
        it.dismiss()
    }
}
