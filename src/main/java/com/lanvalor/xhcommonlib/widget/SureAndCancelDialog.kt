/*
 * Shows a centered confirm-or-cancel dialog. The setters only store values in fields, and bindView
 * copies them onto the layout, so they must be called before the view is bound. Empty strings keep
 * the layout's own text. Confirm calls onYes and then dismisses, while cancel only dismisses.
 */
package com.lanvalor.xhcommonlib.widget

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.lanvalor.xhcommonlib.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger

/**
 * 确定和取消 的确认弹窗
 * */
class SureAndCancelDialog : BaseBottomDialog(Gravity.CENTER) {
    override fun setContentView(): Int = R.layout.dialog_sure_canel
    private var mTitle = ""
    private var mContent = ""
    private var mNo = ""
    private var listener: OnSureClickListener? = null
    private var centeVertical = false


    override fun bindView(rootView: View?) {
        if (mTitle.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tvHelpTitle).text = mTitle
        }
        if (mNo.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tvCancel).text = mNo
        }
        if (mContent.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tvHelpContent).text = mContent
        }
        // When the flag is false, the layout's own gravity is left unchanged.
        if (centeVertical) {
            requireView().findViewById<TextView>(R.id.tvHelpContent).gravity = Gravity.CENTER_VERTICAL
        }
        requireView().findViewById<TextView>(R.id.tvCancel).clickWithTrigger {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvConfirm).clickWithTrigger {
            // With no listener set, confirm just closes the dialog.
            listener?.onYes()
            dismiss()
        }
    }

    fun setTitle(text: String) {
        this.mTitle = text
    }

    fun setContent(text: String) {
        this.mContent = text
    }

    fun setNo(text: String) {
        this.mNo = text
    }

    fun setCenteVertical(centeVertical: Boolean) {
        this.centeVertical = centeVertical
    }

    fun setOnSureClickListener(listener: OnSureClickListener) {
        this.listener = listener
    }

    /**
     * Callback that is run only when the confirm button is tapped.
     */
    interface OnSureClickListener {
        fun onYes()
    }
}
