/*
 * Intercepts the logout command route and shows a yes/no confirmation dialog. Confirming while
 * connected calls logout on UserApiService, then has AppManager finish activities with RESULT_OK
 * and a "LOGOUT" extra, passing MainActivity. The logout route always returns false and other
 * routes return true. The context is taken in order: the given one, then the top activity, then
 * the application.
 */
package zenmeto.cn.xiaohui.route.pretreatment

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent

import androidx.appcompat.app.AlertDialog

import com.alibaba.android.arouter.facade.Postcard
import com.lanvalor.xhcommonlib.utils.TopActivityUtils

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.main.MainActivity
import zenmeto.cn.xiaohui.system.AppManager
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserApiService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.NetworkStateUtils

class LogoutPretreatment : MyPretreatmentService {

    override fun onPretreatment(context: Context?, postcard: Postcard?): Boolean {
        val _context = context ?: TopActivityUtils.getTopActivity() ?: XiaohuiApp.getApp()
        val route = "xiaohui://schemas.zenmeto.cn/command/logout"
        if (postcard?.uri.toString().startsWith(route)) {
            // A dialog needs an Activity, so when only the application context is left, no dialog
            // appears; the route still returns false, so no navigation happens.
            if (_context !is Activity) return false
            val alertDialog: AlertDialog = AlertDialog.Builder(_context).create()
            alertDialog.setTitle(R.string.user_logout)
            alertDialog.setMessage(_context?.getString(R.string.user_logout_confirm))
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, _context?.getString(R.string.alert_btn_yes)) { dialog, which ->

                if (!NetworkStateUtils.isConnected(_context)) {
                    ToastUtil.getInstance().showToast(_context?.getString(R.string.sys_network_not_connected))
                    // When offline, confirming only shows a toast and skips logout.
                    return@setButton
                }
                UserApiService.getInstance().logout()
                AppManager.getInstance().finishAllActivity(Activity.RESULT_OK, Intent().putExtra("RESULT", "LOGOUT"), MainActivity::class.java)
            }
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, _context?.getString(R.string.alert_btn_no)) { dialog, which ->
                dialog.dismiss()
            }

            alertDialog.show()
            return false
        }

        //return true(需要跳转) else return false
        return true
    }
}
