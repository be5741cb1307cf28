/*
 * Shows a full-screen popup where the user enters a reason for a friend request to the IM user
 * names given at construction. On confirm, the names are joined with commas, and the joined
 * string, the typed reason and the list size go to the listener before the popup dismisses. Cancel
 * only dismisses. All setup runs in the constructor, so only show needs calling afterwards.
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
class FriendRequestDialog(var activity: Activity, private val imUserNameArray: List<String>, var listener: FriendRequestDialogListener) : PopupWindow() {

    init {
        initUI()
    }

    private fun initUI() {
        val layoutInflater = activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = layoutInflater.inflate(R.layout.dialog_friend_request, null)
        contentView = rootView


        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT
        isOutsideTouchable = false
        isFocusable = true

        val etReason: EditText = rootView.findViewById(R.id.etReason)
        val tvConfirm: TextView = rootView.findViewById(R.id.tvConfirm)
        tvConfirm.setOnClickListener {
            // For example, a list of "a" and "b" becomes "a,b" with a count of 2, and an empty
            // list gives an empty string and 0.
            val imUserNames = imUserNameArray.joinToString(",")
            // Read at click time; an empty field gives an empty string.
            val applyReason = etReason.text.toString()
            listener.onConfirmButtonClicked(applyReason,imUserNames,imUserNameArray.size)
            dismiss()
        }
        val tvCancel: TextView = rootView.findViewById(R.id.tvCancel)
        tvCancel.setOnClickListener { dismiss() }
    }

    fun show() {
        // The content view provides the window token the popup needs, and the popup is centred
        // with no offset.
        showAtLocation(activity.window.findViewById<android.view.View>(Window.ID_ANDROID_CONTENT), Gravity.CENTER, 0, 0)
    }

    companion object {

        @JvmStatic
        fun build(activity: Activity, imUserNameArray: List<String>, listener: FriendRequestDialogListener): FriendRequestDialog {
            return FriendRequestDialog(activity, imUserNameArray,listener)
        }
    }

}
