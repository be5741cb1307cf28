/*
 * Shows a full-screen popup for entering an out-of-office remark, with confirm and cancel buttons
 * tinted in the current skin's title-bar colour. Both buttons notify the listener before
 * dismissing: confirm passes the remark text, and cancel calls onCancelButtonClicked. All setup,
 * including the colouring, runs from the constructor. The skin is therefore read only once, and a
 * skin change made while the popup is open does not recolour it.
 */
package zenmeto.cn.xiaohui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView

import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.CommonUtils

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.skin.SkinService

import unnamed.dp2px

/**
 * 外出备注
 */
@SuppressLint("ValidFragment")
class OutOfOfficeRemarkDialog(var activity: Activity, var listener: OutOfOfficeRemarkDialogListener) : PopupWindow() {

    init {
        initUI()
    }

    private fun initUI() {
        val layoutInflater = activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = layoutInflater.inflate(R.layout.dialog_out_of_office_remark, null)
        contentView = rootView


        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT
        isOutsideTouchable = false
        isFocusable = true

        val etRemark: EditText = rootView.findViewById(R.id.etRemark)

        //确定按钮
        val tvConfirm: TextView = rootView.findViewById(R.id.tvConfirm)
        // Clicks reach noDoubleClick through NoDoubleClickListener, and the remark is read at that
        // moment, so it may be empty.
        tvConfirm.setOnClickListener(object : NoDoubleClickListener(){
            override fun noDoubleClick(view: View?) {
                val remark = etRemark.text.toString()
                listener.onConfirmButtonClicked(remark)
                dismiss()
            }

        })
        // The skin's titleBarColor string is parsed once here, and that one colour int is reused
        // for both buttons.
        val skin = SkinService.getSkinEntity()
        val skinColor = CommonUtils.parseColor(skin.titleBarColor)
        //设置背景颜色
        val  tvConfirm_backgroud= tvConfirm.background as GradientDrawable;

        // The cast assumes the layout gives the button a GradientDrawable background; any other
        // drawable type throws ClassCastException here. The stroke is 1.5 dp converted to pixels
        // for the screen density, so it stays the same physical width on every device.
        tvConfirm_backgroud.setStroke(1.5f.dp2px(rootView.context),skinColor)
        // The confirm button gets a solid fill in the skin colour, so its fill matches its border.
        tvConfirm_backgroud.setColor(skinColor)
        tvConfirm.background = tvConfirm_backgroud;

        val tvCancel: TextView = rootView.findViewById(R.id.tvCancel)
        tvCancel.setOnClickListener(object :NoDoubleClickListener(){
            override fun noDoubleClick(view: View?) {
                listener.onCancelButtonClicked()
                dismiss()
            }

        })

        // The cancel button keeps its layout fill and takes the skin colour only for its border
        // and text. This gives an outlined look next to the filled confirm button.
        val tvCancel_backgroud= tvCancel.background as GradientDrawable;
        tvCancel_backgroud.setStroke(1.5f.dp2px(rootView.context),skinColor)
        tvCancel.background = tvCancel_backgroud;
        tvCancel.setTextColor(skinColor)
    }

    fun show() {
        showAtLocation(activity.window.findViewById<View>(Window.ID_ANDROID_CONTENT), Gravity.CENTER, 0, 0)
    }

    companion object {

        @JvmStatic
        fun build(activity: Activity, listener: OutOfOfficeRemarkDialogListener): OutOfOfficeRemarkDialog {
            return OutOfOfficeRemarkDialog(activity, listener)
        }
    }

}
