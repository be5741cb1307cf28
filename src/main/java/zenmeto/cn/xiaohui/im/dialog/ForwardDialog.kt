package zenmeto.cn.xiaohui.im.dialog

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.lanvalor.xhcommonlib.utils.whatIf
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class ForwardDialog(var isOfficial: Boolean = true) : BaseBottomDialog(Gravity.CENTER) {
    private var listener: VncDeleteClickListener? = null

    override fun setContentView(): Int {
        return R.layout.dialog_forward
    }

    private var content = ""
    override fun bindView(rootView: View) {
        // isOfficial, fixed at construction, picks between the office cloud message and the
        // cross-domain message through whatIf.
        view!!.findViewById<TextView>(R.id.tvContent).text =
            isOfficial.whatIf("办公云文件已失效，无法转发。", "跨域名文件已失效，无法转发。")

        view!!.findViewById<TextView>(R.id.tvIknow).clickWithTrigger {
            dismiss()
        }
    }

    fun setContent(text: String) {
        this.content = text
    }

    fun setPrintClickListener(listener: VncDeleteClickListener?) {
        this.listener = listener
    }

    interface VncDeleteClickListener {
        fun change()
    }
}
