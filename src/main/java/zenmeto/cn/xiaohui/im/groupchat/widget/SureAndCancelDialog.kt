/*
 * Shows a centered confirm/cancel dialog whose title, body text, button labels and body alignment
 * come from values stored by the setters. bindView reads those values into the views once, so
 * every setter has to be called before the view is bound. Either button runs its optional listener
 * and then dismisses the dialog.
 */
package zenmeto.cn.xiaohui.im.groupchat.widget

import android.view.Gravity
import android.view.View
import android.widget.Space
import android.widget.TextView
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class SureAndCancelDialog : BaseBottomDialog(Gravity.CENTER) {
    /**
     * Empty means "not set": the title is hidden, and button labels and content keep the layout's
     * own text.
     */
    private var mTitle = ""
    private var mContent = ""
    private var mNo = ""
    private var mYes = ""
    private var centeVertical = false

    /**
     * Both listeners are optional; the click handlers check isInitialized before calling them.
     */
    private lateinit var listener: OnSureClickListener
    private lateinit var cancelListener: OnCancelClickListener


    override fun setContentView(): Int {
        return R.layout.dialog_new_group
    }

    override fun bindView(rootView: View?) {

        // An empty title hides the title view and shows the Space in its place, so the layout
        // keeps some top gap without a title.
        if (mTitle.isEmpty()) {
            getView()!!.findViewById<TextView>(R.id.tvHelpTitle).setVisibility(View.GONE)
            getView()!!.findViewById<Space>(R.id.Space).setVisibility(View.VISIBLE)
        } else {
            getView()!!.findViewById<TextView>(R.id.tvHelpTitle).setVisibility(View.VISIBLE)
            getView()!!.findViewById<Space>(R.id.Space).setVisibility(View.GONE)
            getView()!!.findViewById<TextView>(R.id.tvHelpTitle).setText(mTitle)
        }
        if (mNo.length > 0) {
            getView()!!.findViewById<TextView>(R.id.tvCancel).setText(mNo)
        }
        if (mYes.length > 0) {
            getView()!!.findViewById<TextView>(R.id.tvConfirm).setText(mYes)
        }
        if (mContent.length > 0) {
            getView()!!.findViewById<TextView>(R.id.tvHelpContent).setText(mContent)
        }

        // Only a true value changes the gravity; false leaves whatever gravity the layout defines.
        if (centeVertical) {
            getView()!!.findViewById<TextView>(R.id.tvHelpContent)
                .setGravity(Gravity.CENTER_VERTICAL)
        }

        // The callback runs before dismiss(), so the listener sees the dialog still showing.
        getView()!!.findViewById<TextView>(R.id.tvCancel).clickWithTrigger {
            if (::cancelListener.isInitialized) {
                cancelListener.onCancel()
            }
            dismiss()
        }

        getView()!!.findViewById<TextView>(R.id.tvConfirm).clickWithTrigger {
            if (::listener.isInitialized) {
                listener.onYes()
            }
            dismiss()
        }
    }


    fun setTitle(text: String) {
        mTitle = text
    }

    fun setContent(text: String) {
        mContent = text
    }

    fun setNo(text: String) {
        mNo = text
    }

    fun setYes(text: String) {
        mYes = text
    }

    /**
     * Makes the body text vertically centered instead of using the layout's gravity.
     */
    fun setCenteVertical(centeVertical: Boolean) {
        this.centeVertical = centeVertical
    }

    fun setOnSureClickListener(listener: OnSureClickListener) {
        this.listener = listener
    }

    fun setOnCancelClickListener(listener: OnCancelClickListener) {
        this.cancelListener = listener
    }

    interface OnSureClickListener {
        fun onYes()
    }

    interface OnCancelClickListener {
        fun onCancel()
    }
}
