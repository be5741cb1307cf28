/*
 * Static entry point that passes the activity and both callbacks straight to
 * PermissionFragment.requestPermission.
 */
package com.lanvalor.xhcommonlib.permission

import android.app.Activity

object PermissionRequestInFragmentUtils {
    const val REQUEST_DRAW_CODE = 222

    @JvmStatic
    fun requestPermission(activity: Activity, onPermissionRequest: OnPermissionRequest, onPermissionResult: OnPermissionResult) {
        PermissionFragment.requestPermission(activity, onPermissionRequest, onPermissionResult)
    }
}
