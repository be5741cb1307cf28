/*
 * A centred dialog built from dialog_print whose tvIknow button only closes it. setContent and
 * setPrintClickListener store a text and a VncDeleteClickListener in fields.
 */
package zenmeto.cn.xiaohui.im.dialog

import android.view.Gravity
import android.view.View

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog

import kotlinx.android.synthetic.main.dialog_print.view.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class PrintDialog:BaseBottomDialog(Gravity.CENTER) {


    private var listener: VncDeleteClickListener?=null
    private var content: String = ""
    override fun setContentView(): Int {
        return R.layout.dialog_print
    }

    override fun bindView(rootView: View) {
        // The button dismisses directly and calls no listener.
        requireView().tvIknow.clickWithTrigger { dismiss() }
    }

    fun setContent(text: String) {
        this.content = text
    }

    fun setPrintClickListener(listener: VncDeleteClickListener?) {
        this.listener = listener
    }

    /**
     * A single callback, change(), that setPrintClickListener stores.
     */
    interface VncDeleteClickListener {

        fun change()

    }
}
