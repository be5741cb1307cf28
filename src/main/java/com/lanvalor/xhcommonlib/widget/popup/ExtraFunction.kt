/*
 * One popup entry: an icon, a label, and the action run when tapped.
 */
package com.lanvalor.xhcommonlib.widget.popup

import androidx.annotation.DrawableRes

open class ExtraFunction(@DrawableRes var resId: Int, var functionName: String, var functionCallBack: () -> Unit)
