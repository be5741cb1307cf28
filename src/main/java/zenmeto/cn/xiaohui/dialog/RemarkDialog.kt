/*
 * Shows the out-of-office remark layout as a full-screen popup, without any skin colouring. Both
 * buttons route clicks through NoDoubleClickListener. Confirm hands the typed remark to the
 * listener, and cancel calls onCancelButtonClicked; each then dismisses the popup. The constructor
 * does all setup, so the caller only needs to create an instance and call show.
 */
package zenmeto.cn.xiaohui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView

import com.lanvalor.xhcommonlib.NoDoubleClickListener

import zenmeto.cn.xiaohui.R

/**
 * 外出备注
 */
@SuppressLint("ValidFragment")
class RemarkDialog(var activity: Activity, var listener: OutOfOfficeRemarkDialogListener) : PopupWindow() {

    init {
        initUI()
    }

    private fun initUI() {
        val layoutInflater = activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // This reuses dialog_out_of_office_remark, so the popup depends on the etRemark, tvConfirm
        // and tvCancel ids in that layout.
        val rootView = layoutInflater.inflate(R.layout.dialog_out_of_office_remark, null)
        contentView = rootView


        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT
        isOutsideTouchable = false
        // Focusable lets the remark field take keyboard input.
        isFocusable = true

        val etRemark: EditText = rootView.findViewById(R.id.etRemark)

        val tvConfirm: TextView = rootView.findViewById(R.id.tvConfirm)
        tvConfirm.setOnClickListener(object : NoDoubleClickListener(){
            override fun noDoubleClick(view: View?) {
                // Read at click time; an empty field gives an empty string.
                val remark = etRemark.text.toString()
                listener.onConfirmButtonClicked(remark)
                dismiss()
            }

        })
        val tvCancel: TextView = rootView.findViewById(R.id.tvCancel)
        tvCancel.setOnClickListener(object :NoDoubleClickListener(){
            override fun noDoubleClick(view: View?) {
                // The listener is told before dismissal, so it can react while the popup is still
                // showing.
                listener.onCancelButtonClicked()
                dismiss()
            }

        })
    }

    fun show() {
        // The popup uses the content view's window token, so call this only after the activity
        // window is attached; it appears centred with no offset.
        showAtLocation(activity.window.findViewById<View>(Window.ID_ANDROID_CONTENT), Gravity.CENTER, 0, 0)
    }

    companion object {

        @JvmStatic
        fun build(activity: Activity, listener: OutOfOfficeRemarkDialogListener): OutOfOfficeRemarkDialog {
            return OutOfOfficeRemarkDialog(activity, listener)
        }
    }

}
