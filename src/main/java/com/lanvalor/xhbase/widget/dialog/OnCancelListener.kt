/*
 * Single-method callback that receives a DialogFragment; as a fun interface, it can be passed as a
 * Kotlin lambda.
 */
package com.lanvalor.xhbase.widget.dialog

import androidx.fragment.app.DialogFragment

fun interface OnCancelListener {
    fun onCancel(dialog: DialogFragment)
}
