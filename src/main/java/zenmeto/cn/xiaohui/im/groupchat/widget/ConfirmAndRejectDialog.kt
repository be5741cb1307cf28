/*
 * Shows a centered two-button prompt. The title, body, button labels and vertical centering are
 * set through setters and read only when bindView runs, so the setters take effect only if called
 * before the view is bound. Each button runs its optional listener and then dismisses the dialog.
 */
package zenmeto.cn.xiaohui.im.groupchat.widget

import android.view.Gravity
import android.view.View
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import kotlinx.android.synthetic.main.dialog_new_group.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class ConfirmAndRejectDialog: BaseBottomDialog(Gravity.CENTER) {
    private var listener: OnSureClickListener?=null
    private var cancelListener: OnCancelClickListener?=null
    private var mTitle="";
    private var mContent="";
    private var mNo="";
    private var mYes="";
    private var centeVertical=false
    override fun setContentView(): Int {
        return R.layout.dialog_new_group
    }

    override fun bindView(rootView: View?) {
        // An empty title hides the title view and shows the Space view in its place.
        if(mTitle.isEmpty()){
            tvHelpTitle.visibility= View.GONE
            Space.visibility= View.VISIBLE
        }else {
            tvHelpTitle.visibility = View.VISIBLE
            Space.visibility = View.GONE
            tvHelpTitle.text = mTitle
        }
        // Empty button labels and content leave the text the layout already holds.
        if(mNo.isNotEmpty()){
            tvCancel.text=mNo
        }
        if(mYes.isNotEmpty()){
            tvConfirm.text=mYes
        }
        if(mContent.isNotEmpty()) {
            tvHelpContent.text = mContent
        }
        // Only true changes the gravity; false leaves the layout's own gravity untouched.
        if(centeVertical){
            tvHelpContent.gravity=Gravity.CENTER_VERTICAL
        }
        // The listener may be null, and the dialog is dismissed either way, after the callback
        // runs.
        tvCancel.clickWithTrigger {
            cancelListener?.onCancel()
            this.dismiss()
        }
        tvConfirm.clickWithTrigger {
            listener?.onYes()
            this.dismiss()
        }
    }

    fun setTitle(text:String){
        mTitle = text
    }

    fun setContent(text:String){
        mContent = text
    }
    fun setNo(text:String){
        mNo = text
    }
    fun setYes(text:String){
        mYes = text
    }

    fun setCenteVertical( centeVertical:Boolean){
        this.centeVertical  = centeVertical
    }


    interface OnSureClickListener{
        fun onYes()
    }

    interface  OnCancelClickListener{
        fun onCancel()
    }

    fun setOnSureClickListener(listener: OnSureClickListener){
        this.listener=listener
    }

    fun setOnCancelClickListener(listener: OnCancelClickListener){
        this.cancelListener=listener
    }
}
