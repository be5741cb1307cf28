/*
 * A centred dialog for a printer-list error, built from dialog_printer_list_error, that back
 * presses and outside taps cannot cancel. tvIknow only calls the listener's close(); the dialog
 * stays open until the caller closes it, and with no listener the button has no effect.
 */
package zenmeto.cn.xiaohui.im.dialog

import android.view.Gravity
import android.view.View

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog

import kotlinx.android.synthetic.main.dialog_printer_list_error.view.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class PrinterListErrorDialog:BaseBottomDialog(Gravity.CENTER) {


    private var listener: ErrorDialogClickListener?=null
    private var content: String = ""
    override fun setContentView(): Int {
        return R.layout.dialog_printer_list_error
    }

    override fun bindView(rootView: View) {
        // Blocks cancelling by back press or outside touch, leaving the button as the only way
        // out.
        setCancelable(false)
        requireView().tvIknow.clickWithTrigger {
            // Does not dismiss here; closing is left to the listener.
            listener?.close()
        }
    }

    fun setContent(text: String) {
        this.content = text
    }

    fun setPrintClickListener(listener: ErrorDialogClickListener?) {
        this.listener = listener
    }

    /**
     * Declared separately from the ErrorDialogClickListener in PrinterErrorDialog, so each dialog
     * needs its own implementation.
     */
    interface ErrorDialogClickListener {

        fun close()

    }
}
