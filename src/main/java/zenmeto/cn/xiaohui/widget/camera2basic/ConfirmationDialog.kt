/*
 * Builds a dialog asking for camera permission. OK asks the parent fragment to request CAMERA with
 * the shared request code, so that fragment receives the result, and Cancel finishes the parent's
 * activity; with no parent fragment, neither button does anything.
 */
package zenmeto.cn.xiaohui.widget.camera2basic

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import zenmeto.cn.xiaohui.R

/**
 * 确认对话框可以请求摄像机许可。
 */
class ConfirmationDialog : DialogFragment() {

    @SuppressLint("InlinedApi")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(activity)
            .setMessage(R.string.percent_str)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                parentFragment?.requestPermissions(arrayOf(Manifest.permission.CAMERA),
                    Constants.REQUEST_CAMERA_PERMISSION)
            }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                parentFragment?.activity?.finish()
            }
            .create()
}
