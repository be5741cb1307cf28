/*
 * Declares a centred dialog on BaseBottomDialog using the dialog_common_choose layout, holding
 * title, content, button labels, an HTML flag and a click callback as mutable properties.
 */
package zenmeto.cn.xiaohui.dialog

import android.view.Gravity
import android.view.View

import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog

import zenmeto.cn.xiaohui.R

class PublicEnterConfirmDialog : BaseBottomDialog(Gravity.CENTER, false) {

    var title = ""

    var content = ""

    /**
     * Labels default to the app's cancel and sure strings, resolved through Cxt when the dialog is
     * created.
     */
    var negativeStr: String = Cxt.getStr(R.string.cancel)

    var positiveStr: String = Cxt.getStr(R.string.sure)

    var clickCallBack:((isPositive:Boolean)->Unit)? = null

    var isHtmlContent = false

    override fun setContentView(): Int {
        return R.layout.dialog_common_choose
    }

    override fun bindView(rootView: View?) {

    }
}
