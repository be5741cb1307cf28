/*
 * Shows a single-button acknowledgement dialog placed by the gravity given to the constructor.
 * bindView copies the properties into the layout once, so they must be set beforehand. The button
 * passes true to clickCallBack and then dismisses.
 */
package com.lanvalor.xhcommonlib.widget.dialog

import android.text.Html
import android.view.Gravity
import android.view.View

import com.lanvalor.xhcommonlib.R
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog

import kotlinx.android.synthetic.main.dialog_common_okay.view.*

import zenmeto.cn.xiaohui.utils.clickWithTrigger

class CommonOkayDialog(center: Int = Gravity.CENTER) :
    BaseBottomDialog(center, false) {
    var clickCallBack: ((isPositive: Boolean) -> Unit)? = null
    var isHtmlContent: Boolean = false
    /**
     * Overrides a non-empty title, because it is applied after the title branch.
     */
    var isHideTitle: Boolean = false
    var title: String = ""
    var content: CharSequence = ""
    var positiveStr: String = ""
    /**
     * Applied through TextView.textSize, so it is read in sp.
     */
    var confirmTextSize: Int = 14
    var textGravity: Int = Gravity.CENTER

    override fun setContentView() = R.layout.dialog_common_okay

    override fun bindView(rootView: View?) {
        // The view that onViewCreated hands in, never null there
        val view = rootView!!
        if (title.isEmpty()) {
            // INVISIBLE keeps the title's space.
            view.tvDialogTitle.visibility = View.INVISIBLE
        } else {
            view.tvDialogTitle.visibility = View.VISIBLE
            view.tvDialogTitle.text = title
        }
        if (isHideTitle) view.tvDialogTitle.visibility = View.GONE
        if (content.isEmpty()) {
            view.tvDialogContent.visibility = View.GONE
        } else {
            view.tvDialogContent.visibility = View.VISIBLE
            if (isHtmlContent) {
                // toString drops any spans before parsing; without HTML, a spanned CharSequence
                // keeps its styling.
                view.tvDialogContent.text = Html.fromHtml(content.toString())
            } else {
                view.tvDialogContent.text = content
            }
        }
        view.tvDialogContent.gravity = textGravity
        view.tvDialogPositive.text = positiveStr
        view.tvDialogPositive.textSize = confirmTextSize.toFloat()
        view.tvDialogPositive.clickWithTrigger {
            clickCallBack?.invoke(true)
            dismiss()
        }
    }
}
