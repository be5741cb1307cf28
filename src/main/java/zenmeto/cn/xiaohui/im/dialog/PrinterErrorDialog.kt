/*
 * A centred error dialog that back presses and outside taps cannot cancel. Its tvIknow button does
 * not close the dialog itself but calls the listener's close(), so the caller decides when it goes
 * away; with no listener set, the button does nothing.
 */
package zenmeto.cn.xiaohui.im.dialog

import android.view.Gravity
import android.view.View

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog

import kotlinx.android.synthetic.main.dialog_printer_error.view.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class PrinterErrorDialog:BaseBottomDialog(Gravity.CENTER) {


    private var listener: ErrorDialogClickListener?=null
    private var content: String = ""
    override fun setContentView(): Int {
        return R.layout.dialog_printer_error
    }

    override fun bindView(rootView: View) {
        // Blocks cancelling by back press or outside touch, leaving the button as the only way
        // out.
        setCancelable(false)
        requireView().tvIknow.clickWithTrigger {
            // Does not dismiss here; the listener must close the dialog.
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
     * Callback invoked when the user taps tvIknow.
     */
    interface ErrorDialogClickListener {

        fun close()

    }
}
