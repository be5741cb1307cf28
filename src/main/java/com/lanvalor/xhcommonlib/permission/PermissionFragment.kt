/*
 * Runs a permission request from a headless fragment, so the system result comes back through the
 * fragment's onActivityResult. requestPermission stores both callbacks in static fields and adds a
 * new fragment to the activity. Once the activity is created, the fragment passes itself to the
 * request callback, which starts the request. For REQUEST_DRAW_CODE the result callback fires
 * after 500 ms and the fragment removes itself. All instances share the static callbacks, so a
 * second request replaces those of the first.
 */
package com.lanvalor.xhcommonlib.permission

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import zenmeto.cn.xiaohui.log.LogUtils

class PermissionFragment : Fragment() {
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        onPermissionRequest?.permissionRequest(this)
        LogUtils.v(TAG, "PermissionFragment：requestPermission")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PermissionUtils.REQUEST_DRAW_CODE) {
            //不知道为什么，从系统底下的悬浮窗权限选择界面回调回来以后，立刻跟踪9.0以下窗口权限
            //该api或者开启权限，或者默认返回：没有开启权限。所以这里延时500毫秒回调
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                // Skips both the callback and the removal if the fragment was detached during the
                // delay.
                if (activity != null) {
                    if (null != onPermissionResult) {
                        onPermissionResult!!.permissionResultCheck()
                    }
                    //执行完毕，删除这个fragment
                    fragmentManager.beginTransaction().remove(this@PermissionFragment).commitAllowingStateLoss()
                }
            }, 500)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // True when the fragment is being removed, its activity is finishing, or it is no longer
        // attached; otherwise the callbacks are kept.
        if (isRemoving || activity?.isFinishing != false) {
            onPermissionRequest = null
            onPermissionResult = null
        }
    }

    companion object {
        const val TAG = "MultiPermissionFragment"
        private var onPermissionRequest: OnPermissionRequest? = null
        private var onPermissionResult: OnPermissionResult? = null

        fun requestPermission(activity: Activity, onPermissionRequest: OnPermissionRequest, onPermissionResult: OnPermissionResult) {
            this.onPermissionResult = onPermissionResult
            this.onPermissionRequest = onPermissionRequest
            activity.fragmentManager.beginTransaction().add(PermissionFragment()
                    , activity.localClassName)
                    .commitAllowingStateLoss()
        }
    }
}
