/*
 * Shows a message in a dialog whose OK button finishes the host activity. newInstance stores the
 * text in the fragment arguments, which survive fragment recreation, and onCreateDialog reads it
 * back from there.
 */
package zenmeto.cn.xiaohui.widget.camera2basic

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

class ErrorDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity)
            .setMessage(arguments?.getString(ARG_MESSAGE))
            .setPositiveButton(android.R.string.ok) { _, _ ->
                activity?.finish()
            }
            .create()
    }

    companion object {

        private const val ARG_MESSAGE = "message"

        @JvmStatic
        fun newInstance(message: String): ErrorDialog = ErrorDialog().apply {
            arguments = Bundle().apply { putString(ARG_MESSAGE, message) }
        }
    }

}
