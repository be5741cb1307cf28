/*
 * Single shared dialog button handler that only dismisses the dialog, whichever button was
 * pressed.
 */
package zenmeto.cn.xiaohui.noticeboard

import android.content.DialogInterface

internal object NoticeDialogDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
