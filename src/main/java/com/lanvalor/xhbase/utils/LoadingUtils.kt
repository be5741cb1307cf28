/*
 * Keeps one shared loading dialog that callers turn on and off with a flag. Showing creates the
 * dialog once and then reuses it with the new message. Hiding dismisses it and drops the
 * reference, so the next show builds a fresh dialog.
 */
package com.lanvalor.xhbase.utils

import android.annotation.SuppressLint
import android.content.Context
import com.lanvalor.xhcommonlib.R
import zenmeto.cn.xiaohui.utils.LoadingDialog

object LoadingUtils {

    @SuppressLint("StaticFieldLeak")
    private var dialog: LoadingDialog? = null

    @JvmStatic
    fun show(context: Context, isShow: Boolean) {
        // Uses the library's loading string as the message.
        show(context, context.getString(R.string.loading), isShow)
    }

    @JvmStatic
    fun show(context: Context, msg: String, isShow: Boolean) {
        try {
            if (isShow) {
                if (dialog == null) {
                    dialog = LoadingDialog(context)
                    dialog?.setCancelable(false)
                }
                dialog?.setMessage(msg)
                dialog?.show()
            } else {
                if (dialog?.isShowing == true) dialog?.dismiss()
                // Cleared even when the dialog was not showing, so the next show always builds a
                // dialog from the context passed at that call.
                dialog = null
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }
}
