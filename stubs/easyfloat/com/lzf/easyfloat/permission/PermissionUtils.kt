// Stand-in for EasyFloat (com.lzf.easyfloat), which no registry here serves: the overlay
// permission (drawing over other apps) that a float window over every screen needs.
package com.lzf.easyfloat.permission

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.lzf.easyfloat.interfaces.OnPermissionResult

object PermissionUtils {
    private const val REQUEST_CODE = 199
    private const val TAG = "EasyFloatPermission"

    @JvmStatic
    fun checkPermission(context: Context): Boolean = Settings.canDrawOverlays(context)

    /** Opens the system's overlay setting for this app, then tells whether it was granted. */
    @JvmStatic
    fun requestPermission(activity: Activity, result: OnPermissionResult) {
        if (checkPermission(activity)) {
            result.permissionResult(true)
            return
        }
        val fragment = RequestFragment()
        fragment.result = result
        @Suppress("DEPRECATION")
        activity.fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
    }

    /** A fragment without a view that starts the setting screen and waits for its return. */
    @Suppress("DEPRECATION")
    class RequestFragment : Fragment() {
        internal var result: OnPermissionResult? = null

        override fun onAttach(context: Context) {
            super.onAttach(context)
            startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.packageName)), REQUEST_CODE)
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode != REQUEST_CODE) return
            val activity = activity ?: return
            result?.permissionResult(checkPermission(activity))
            result = null
            activity.fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}
