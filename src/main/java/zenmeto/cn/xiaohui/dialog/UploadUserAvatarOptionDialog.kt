/*
 * A full-screen popup that offers three avatar choices: pick from the album, use a random avatar,
 * or cancel. The constructor inflates the layout, sizes the window to its parent, gives it a
 * translucent black background and wires each option's click handler. The two choice handlers call
 * the listener and then dismiss the popup, while cancel only dismisses it. Nothing appears until
 * show() is called, and build() is just a factory that calls the constructor.
 */
package zenmeto.cn.xiaohui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import kotlin.jvm.JvmStatic

import zenmeto.cn.xiaohui.R

@SuppressLint("ValidFragment")
class UploadUserAvatarOptionDialog(var activity: Activity, var listener: UploadUserAvatarOptionDialogListener) : PopupWindow() {

    /**
     * The window is built once here, so each show() reuses the same views and click handlers.
     */
    init {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        //获取自定义布局的视图
        val menuView = inflater.inflate(R.layout.dialog_upload_avatar_option, null, false)
        // 设置弹出窗体的View
        this.contentView = menuView
        // 设置弹出窗体的宽
        this.width = RelativeLayout.LayoutParams.MATCH_PARENT
        // 设置弹出窗体的高
        this.height = RelativeLayout.LayoutParams.MATCH_PARENT
        // 设置弹出窗体外部不可点击，窗体可获取焦点
        this.isOutsideTouchable = false
        // With MATCH_PARENT on both sides there is no outside area, so the dim background fills
        // the whole content area.
        this.isFocusable = true

        // 实例化一个ColorDrawable颜色为半透明
        val dw = ColorDrawable(0x7f000000)
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw)
        //设置窗口的监听事件
        menuView.findViewById<TextView>(R.id.tvSelectFromAlbumOption).setOnClickListener(object : View.OnClickListener {
            // The listener is called before dismiss(), so it runs while the popup is still on
            // screen.
            override fun onClick(it: View) {
                listener.onSelectAlbumClicked()
                dismiss()
            }
        })
        menuView.findViewById<TextView>(R.id.tvRandomAvatarOption).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                listener.onSelectRandomAvatarClicked()
                dismiss()
            }
        })
        // This id comes from the library's R class, not the app's, so the layout must declare it
        // under that resource name.
        menuView.findViewById<TextView>(me.jessyan.art.R.id.tvCancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                dismiss()
            }
        })
    }

    fun show() {
        // The popup is anchored to the activity's root content view with zero offsets, and because
        // its height is MATCH_PARENT, the BOTTOM gravity only sets where it is laid out from.
        showAtLocation(activity.window.findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0)
    }

    companion object {
        @JvmStatic
        fun build(activity: Activity, listener: UploadUserAvatarOptionDialogListener): UploadUserAvatarOptionDialog {
            // This returns a new, unshown popup each time, so the caller still has to call show().
            return UploadUserAvatarOptionDialog(activity, listener)
        }
    }

}
