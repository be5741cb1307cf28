/*
 * Shows a delete confirmation with caller-supplied text; cancel closes the dialog, while confirm
 * only invokes the nullable listener and leaves the dialog open.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.dialog

import android.view.View
import android.widget.TextView
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class VncDeleteDialog : BaseBottomDialog(false) {

    /**
     * Copied into the text view once during bindView, so a later setContent call does not update
     * the shown text.
     */
    private var content = ""
    private var listener: VncDeleteClickListener? = null

    override fun setContentView(): Int = R.layout.dialog_vnc_delete

    override fun bindView(rootView: View) {
        val tvContent = view!!.findViewById<TextView>(R.id.tv_content)
        tvContent.text = content
        view!!.findViewById<TextView>(R.id.tv_cancel).clickWithTrigger {
            dismiss()
        }
        view!!.findViewById<TextView>(R.id.tv_sure).clickWithTrigger {
            // Without a listener the tap does nothing.
            listener?.change()
        }
    }

    fun setContent(text: String) {
        content = text
    }

    fun setVncDeleteClickListener(listener: VncDeleteClickListener?) {
        this.listener = listener
    }

    interface VncDeleteClickListener {
        fun change()
    }
}
