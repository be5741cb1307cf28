// Stand-in for EasyFloat (com.lzf.easyfloat), which no registry here serves: size conversion.
package com.lzf.easyfloat.utils

import android.content.Context
import android.view.View

object DisplayUtils {
    fun dp2px(context: Context, value: Float): Int =
        (value * context.resources.displayMetrics.density + 0.5f).toInt()

    /** Height of the system's status bar, 0 when it has none. */
    fun statusBarHeight(view: View): Int {
        val id = view.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) view.resources.getDimensionPixelSize(id) else 0
    }
}
