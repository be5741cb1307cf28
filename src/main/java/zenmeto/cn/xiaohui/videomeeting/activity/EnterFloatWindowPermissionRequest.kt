package zenmeto.cn.xiaohui.videomeeting.activity

import android.app.Fragment
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.lanvalor.xhcommonlib.permission.OnPermissionRequest
import com.lanvalor.xhcommonlib.permission.PermissionUtils

/**
 * Asks for starting activities from the background by opening the app's settings page from the
 * permission fragment; its result comes back under the code PermissionFragment answers.
 */
class EnterFloatWindowPermissionRequest : OnPermissionRequest {
    override fun permissionRequest(fragment: Fragment) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + fragment.activity.packageName))
        fragment.startActivityForResult(intent, PermissionUtils.REQUEST_DRAW_CODE)
    }
}
