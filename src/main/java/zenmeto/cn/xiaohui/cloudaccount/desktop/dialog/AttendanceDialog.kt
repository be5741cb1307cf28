/*
 * Shows a centered two-button confirmation dialog and reports the choice through an optional
 * callback: cancel calls onNo, confirm calls onYes, and either button then closes the dialog.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.dialog

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class AttendanceDialog : BaseBottomDialog(Gravity.CENTER) {

    /**
     * Set only through setOnSureClickListener; each click checks isInitialized first, so the
     * dialog still closes when no listener was given.
     */
    private lateinit var listener: OnSureClickListener

    override fun setContentView(): Int = R.layout.dialog_attendance

    override fun bindView(rootView: View?) {
        view!!.findViewById<TextView>(R.id.tvCancel).clickWithTrigger {
            if (::listener.isInitialized) listener.onNo()
            dismiss()
        }

        view!!.findViewById<TextView>(R.id.tvConfirm).clickWithTrigger {
            if (::listener.isInitialized) listener.onYes()
            dismiss()
        }
    }

    fun setOnSureClickListener(listener: OnSureClickListener){
        this.listener = listener
    }

    interface OnSureClickListener{
        fun onYes()
        fun onNo()
    }

}
