/*
 * A centered dialog on the library's bottom-dialog base that inflates its layout and closes when
 * its one button is tapped. Text and a listener can be passed in beforehand; the setters store
 * them in fields.
 */
package zenmeto.cn.xiaohui.cloudaccount.dialog

import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class ScanFailDialog : BaseBottomDialog(Gravity.CENTER) {

    private var content = ""

    private var listener: VncDeleteClickListener? = null

    override fun setContentView(): Int = R.layout.dialog_scan_fail

    override fun bindView(rootView: View) {
        val tvIknow = rootView.findViewById<TextView>(R.id.tvIknow)
        tvIknow.clickWithTrigger {
            dismiss()
        }
    }

    fun setContent(text: String) {
        content = text
    }

    interface VncDeleteClickListener {
        fun change()
    }

    fun setPrintClickListener(listener: VncDeleteClickListener?) {
        this.listener = listener
    }
}
