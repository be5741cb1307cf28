/*
 * Static wrapper that hands a permission request to PermissionFragment; REQUEST_DRAW_CODE is the
 * result code that fragment waits for.
 */
package com.lanvalor.xhcommonlib.permission

import android.app.Activity

object PermissionUtils {
    const val REQUEST_DRAW_CODE = 222

    /**
     * 动态请求权限
     */
    @JvmStatic
    fun requestPermission(activity: Activity, onPermissionRequest: OnPermissionRequest, onPermissionResult: OnPermissionResult){
        PermissionFragment.requestPermission(activity, onPermissionRequest, onPermissionResult)
    }
}
