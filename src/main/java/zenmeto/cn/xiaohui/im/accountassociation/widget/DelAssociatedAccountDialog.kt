/*
 * Shows a bottom dialog that asks the user to confirm deleting an associated account, or shows
 * cannotDeleteMsg with a single okay button when that message is non-empty. bindView looks up the
 * views and then calls initEvent, which wires the clicks and picks the button layout once. So
 * cannotDeleteMsg must be assigned before the view is bound, while the confirm listener is only
 * read when confirm is tapped.
 */
package zenmeto.cn.xiaohui.im.accountassociation.widget

import android.view.View
import android.widget.TextView

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog

import zenmeto.cn.xiaohui.R

class DelAssociatedAccountDialog : BaseBottomDialog(17) {
    private var mListener: ConfirmListener? = null
    private lateinit var mTvCancel : TextView
    private lateinit var mTvConfirm : TextView
    private lateinit var tvContent: TextView
    private lateinit var mTvOkay : TextView
    private lateinit var mLine : View
    /**
     * This is read only inside initEvent. The empty default selects the cancel/confirm layout, and
     * assigning it after binding changes nothing on screen.
     */
    var cannotDeleteMsg : CharSequence = ""
    override fun setContentView(): Int = R.layout.dialog_delete_associate_account
    override fun bindView(rootView: View?) {
        rootView?.run {
            tvContent = findViewById(R.id.tvContent)
            mTvCancel = findViewById(R.id.tvCancel) as TextView
            mTvConfirm = findViewById(R.id.tvConfirm) as TextView
            mTvOkay = findViewById(R.id.tvOkay) as TextView
            mLine = findViewById(R.id.v_line)
            initEvent()
        }
    }

    private fun initEvent() {
        mTvConfirm.setOnClickListener {
            // The listener is optional, so without one the confirm button simply closes the
            // dialog.
            if (mListener != null) {
                mListener!!.onConfirm()
            }
            dismiss()
        }
        mTvCancel.setOnClickListener { dismiss() }
        mTvOkay.setOnClickListener { dismiss() }
        // With a reason to refuse deletion, only the okay button is offered
        if (cannotDeleteMsg.isEmpty()) {
            mTvCancel.visibility = View.VISIBLE
            mTvConfirm.visibility = View.VISIBLE
            mTvOkay.visibility = View.GONE
            mLine.visibility = View.GONE
        } else {
            tvContent.text  = cannotDeleteMsg
            mTvCancel.visibility = View.GONE
            mTvConfirm.visibility = View.GONE
            mTvOkay.visibility = View.VISIBLE
            mLine.visibility = View.VISIBLE
        }

    }

    fun onConfirmClick(onConfirmListener: ConfirmListener?) {
        mListener = onConfirmListener
    }


    interface ConfirmListener {
        fun onConfirm()
    }
}
