/*
 * Centered dialog with one text field and two buttons that returns the trimmed input through a
 * Boolean callback. The caller sets the title, button labels and mClickCallBack before showing it,
 * because bindView reads them when the view is created. The negative button reports false and
 * closes. The positive button saves the text for getInputStr and reports true only when the text
 * is non-empty.
 */
package zenmeto.cn.xiaohui.audiovideocall.widget

import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import kotlinx.android.synthetic.main.dialog_common_input_choose.*
import zenmeto.cn.xiaohui.audiovideocall.CharLengthFilter
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import org.jitsi.meet.mysdk.R

/**
 *类描述：输入dialog
 */
class CommonEdittextDialog : BaseBottomDialog(Gravity.CENTER, false) {
    /**
     * An empty title hides the title view instead of showing a blank line.
     */
    var mTitle: String = ""
    var mNegativeStr = ""
    var mPositiveStr = ""
    var mInputedStr = ""

    override fun setContentView(): Int {
        return R.layout.dialog_common_input_choose
    }

    fun getInputStr(): String {
        return mInputedStr
    }

    override fun bindView(rootView: View?) {
        if (mTitle.isEmpty()) {
            tvDialogTitle.visibility = View.GONE
        } else {
            tvDialogTitle.visibility = View.VISIBLE
            tvDialogTitle.text = mTitle
        }

        run {
            etDialogContent.visibility = View.VISIBLE
            // The input is limited to 28 as counted by CharLengthFilter.
            val filters = arrayOf<InputFilter>(CharLengthFilter( 28))
            etDialogContent.filters = filters
        }
        tvDialogNegative.text = mNegativeStr
        tvDialogNegative.clickWithTrigger {
            mClickCallBack?.invoke(false);
            dismiss()
        }
        tvDialogPositive.text = mPositiveStr
        tvDialogPositive.clickWithTrigger {
            // Leading and trailing whitespace is removed, so input made only of spaces counts as
            // empty.
            mInputedStr = etDialogContent.text.trim().toString()
            // With empty input the dialog stays open and the callback is not called.
            if (TextUtils.isEmpty(mInputedStr))
                return@clickWithTrigger

            mClickCallBack?.invoke(true)
            dismiss()
        }
    }

    // 封装点击callBack
    var mClickCallBack: ((Boolean) -> Unit)? = null

}
