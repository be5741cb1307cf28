/*
 * A centered dialog built on BaseBottomDialog that inflates dialog_common_choose. Its title,
 * content, HTML flag, callback and button labels are plain mutable fields, and the labels default
 * to the cancel and sure strings.
 */
package zenmeto.cn.xiaohui.view

import android.view.Gravity
import android.view.View

import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog

import zenmeto.cn.xiaohui.R

class PublicEnterConfirmDialog : BaseBottomDialog(Gravity.CENTER,false) {
    override fun setContentView(): Int {
        return R.layout.dialog_common_choose
    }

    override fun bindView(rootView: View?) {

    }

    var title: String = "";
    var content: String = ""
    var clickCallBack: ((Boolean) -> Unit)? = null
    var isHtmlContent: Boolean = false
    var negativeStr: String = Cxt.getStr(R.string.cancel)
    var positiveStr: String = Cxt.getStr(R.string.sure)
}
