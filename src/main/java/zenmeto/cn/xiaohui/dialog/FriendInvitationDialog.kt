/*
 * Shows a full-screen popup over the host activity where the user types a reply, then confirms or
 * cancels. The constructor inflates the layout and wires both buttons, so a caller only builds an
 * instance and then calls show. Confirm passes the typed text to the listener and then dismisses.
 * Cancel dismisses without calling the listener.
 */
package zenmeto.cn.xiaohui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView

import zenmeto.cn.xiaohui.R

@SuppressLint("ValidFragment")
class FriendInvitationDialog(var activity: Activity, var listener: FriendInvitationDialogListener) : PopupWindow() {

    init {
        initUI()
    }

    private fun initUI() {
        val layoutInflater = activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = layoutInflater.inflate(R.layout.dialog_friend_invitation, null)
        contentView = rootView


        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT
        isOutsideTouchable = false
        // Focusable lets the popup's EditText take keyboard input.
        isFocusable = true

        val etReason: EditText = rootView.findViewById(R.id.etReply)
        val tvConfirm: TextView = rootView.findViewById(R.id.tvConfirm)
        tvConfirm.setOnClickListener {
            // The text is read at click time, so an empty field passes an empty string.
            val applyReason = etReason.text.toString()
            listener.onConfirmButtonClicked(applyReason)
            dismiss()
        }
        val tvCancel: TextView = rootView.findViewById(R.id.tvCancel)
        tvCancel.setOnClickListener { dismiss() }
    }

    fun show() {
        // The content view serves as the anchor that gives the popup its window token, so the
        // activity's window must be attached first; Gravity.CENTER with zero offsets centres the
        // popup.
        showAtLocation(activity.window.findViewById<android.view.View>(Window.ID_ANDROID_CONTENT), Gravity.CENTER, 0, 0)
    }

    companion object {

        @JvmStatic
        fun build(activity: Activity, listener: FriendInvitationDialogListener): FriendInvitationDialog {
            return FriendInvitationDialog(activity, listener)
        }
    }

}
