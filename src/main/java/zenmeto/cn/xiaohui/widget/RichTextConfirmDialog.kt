/*
 * A centred dialog, built on BaseBottomDialog, whose content is rendered as rich text. Callers set
 * the title, content, button labels and clickCallBack before showing it. bindView reads them when
 * the layout is bound and hides the title or content view when its string is empty. Each button
 * reports its choice through clickCallBack and then dismisses.
 */
package zenmeto.cn.xiaohui.widget

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import com.zzhoujay.richtext.RichText
import kotlinx.android.synthetic.main.dialog_richtext_common_choose.view.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger

/**
 * 支持富文本的标准Dialog
 */
class RichTextConfirmDialog : BaseBottomDialog(Gravity.CENTER, false) {
    var title: String = ""
    var content: String = ""
    var negativeStr: String = ""
    var positiveStr: String = ""

    override fun setContentView(): Int {
        return R.layout.dialog_richtext_common_choose
    }

    override fun bindView(rootView: View?) {
        if (title.isEmpty()) {
            view!!.tvDialogTitle.visibility = View.GONE
        } else {
            view!!.tvDialogTitle.visibility = View.VISIBLE
            view!!.tvDialogTitle.text = title
        }
        if (content.isEmpty()) {
            view!!.tvDialogContent.visibility = View.GONE
        } else {
            view!!.tvDialogContent.visibility = View.VISIBLE
            view!!.tvDialogContent.text = content
            // The plain text is set first, then RichText renders the same content into that
            // TextView, formatting the markup and rescaling its sizes.
            RichText.from(content).resetSize(true).into(view!!.tvDialogContent)
        }
        view!!.tvDialogNegative.text = negativeStr
        // Cancel reports false before dismissing; if no callback is set, it only dismisses.
        view!!.tvDialogNegative.clickWithTrigger<TextView> {
            clickCallBack?.invoke(false)
            dismiss()
        }
        view!!.tvDialogPositive.text = positiveStr
        // Confirm reports true before dismissing, so the callback runs while the dialog is still
        // attached.
        view!!.tvDialogPositive.clickWithTrigger<TextView> {
            clickCallBack?.invoke(true)
            dismiss()
        }
    }

    /**
     * true 确认 false 撤销
     */
    var clickCallBack: ((agree: Boolean) -> Unit)? = null
}
