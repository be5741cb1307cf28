/*
 * Shows a bottom dialog with caller-supplied text and reports a confirm tap to an optional
 * listener before closing. setContent stores the text, bindView copies it into the view, and
 * initEvent then attaches click handlers built on NoDoubleClickListener.
 */
package zenmeto.cn.xiaohui.im.accountassociation.widget

import android.view.View
import android.widget.TextView

import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog

import zenmeto.cn.xiaohui.R

class SetDefaultAccountDialog : BaseBottomDialog(17) {

    private var mListener: ConfirmListener? = null
    /**
     * This lateinit field has no default, so setContent must run before bindView, or reading it at
     * bind time throws UninitializedPropertyAccessException.
     */
    private lateinit var mContent : CharSequence
    private  lateinit var mTvCancel : TextView
    private lateinit var mTvConfirm : TextView
    private lateinit var mTvContent : TextView

    override fun setContentView(): Int = R.layout.dialog_set_default_associate_account

    override fun bindView(rootView: View?) {
        rootView?.run {
            mTvCancel = rootView.findViewById(R.id.tvCancel) as TextView
            mTvConfirm = rootView.findViewById(R.id.tvConfirm) as TextView
            mTvContent = findViewById(R.id.tvContent) as TextView
            mTvContent.text = mContent
            initEvent()
        }
    }

    private fun initEvent() {
        mTvConfirm.setOnClickListener(object : NoDoubleClickListener(){
            override fun noDoubleClick(view: View?) {
                // The listener runs before dismiss, and with a null listener confirm behaves like
                // cancel.
                if (mListener != null) {
                    mListener!!.onConfirm()
                }
                dismiss()
            }

        })
        mTvCancel.setOnClickListener(object : NoDoubleClickListener(){
            override fun noDoubleClick(view: View?) {
                dismiss()
            }

        })
    }

    /**
     * A call made after binding only updates the field, not the TextView that bindView has already
     * filled.
     */
    fun setContent(content : CharSequence) {
        mContent = content
    }

    fun onConfirmClick(onConfirmListener: ConfirmListener?) {
        mListener = onConfirmListener
    }

    interface ConfirmListener {
        fun onConfirm()
    }

}
