/*
 * Shows a centered help dialog with one button for group creation. The title and body come from
 * setTitle and setContent, or from string resources when those are empty, and the confirm button
 * closes it.
 */
package zenmeto.cn.xiaohui.im.groupchat.widget

import android.view.Gravity
import android.view.View
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import kotlinx.android.synthetic.main.dialog_help.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class GroupCreateHelpDialog: BaseBottomDialog(Gravity.CENTER, false) {
    private var mTitle = "";
    private var mContent = "";

    override fun setContentView(): Int {
        return R.layout.dialog_help
    }

    override fun bindView(rootView: View?) {
        // Emptiness is checked at bind time, so setting an empty string brings back the resource
        // default.
        tvHelpTitle.text = if (mTitle.isEmpty()) Cxt.getStr(R.string.group_create_help_title) else mTitle
        tvHelpContent.text = if (mContent.isEmpty()) Cxt.getStr(R.string.group_create_help_content) else mContent
        tvConfirm.clickWithTrigger {
            this.dismiss()
        }
    }

    fun setTitle(text:String){
        mTitle = text
    }

    fun setContent(text:String){
        mContent = text
    }
}
