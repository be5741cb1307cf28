/*
 * Dialog button listener that dismisses the dialog whichever button was pressed.
 */
package zenmeto.cn.xiaohui.fragment

import android.content.DialogInterface

internal object TodoAffairDismissListener: DialogInterface.OnClickListener{
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
