/*
 * Routes the user to a screen for exempting an app from battery optimization, chosen by device
 * brand and current exemption state. gotoSetting is the entry point. The request path falls back
 * to the default settings path when it throws, and that path falls back to a brand settings jump,
 * so each failed launch tries another screen.
 */
package zenmeto.cn.xiaohui.utils.battery

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.mvvm.Utils.JumpSettingsUtils

object BatteryHelper{

    /**
     * Below API 23 the exemption API does not exist, so the app is reported as not exempt.
     */
    fun isIgnoringBatteryOptimization():Boolean{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return BatteryUtils.isIgnoringBatteryOptimizations()
        } else {
            return false
        }
    }

    /**
     * The brand check runs first, so Xiaomi and Redmi devices never reach the system screens,
     * whatever the exemption state.
     */
    fun gotoSetting(activity : Activity?, packageName :String, appName :String ){
        if (isXiaoMi()) {
            XiaoMiBatteryControl.gotoXiaoMiBatteryControl(activity, packageName, appName)
        } else if (isIgnoringBatteryOptimization()) {
            gotoDefaultBatterySetting(activity, packageName, appName)
        } else {
            showBatteryOptimizeDialog(activity, packageName, appName)
        }
    }

    private fun showBatteryOptimizeDialog(activity : Activity?, packageName :String, appName :String) {
        try {
            if (isVivo()) {
                gotoDefaultBatterySetting(activity, packageName, appName)
            } else {
                if(activity != null) {
                    // This system dialog asks to exempt the single package named by the package:
                    // URI; a null activity launches nothing.
                    val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + packageName));
                    activity.startActivity(intent)
                }
            }
        } catch (exception : Exception ) {
            LogUtils.e("BatteryHelper" , exception.message)
            gotoDefaultBatterySetting(activity, packageName, appName)
        }
    }

    private fun gotoDefaultBatterySetting(activity: Activity?, packageName: String, appName: String) {
        try {
            if (isVivo()) {
                JumpSettingsUtils.jumpToSettingsPowerKeeper(activity , packageName, appName)
            } else {
                if (activity != null) {
                    val intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                    activity.startActivity(intent)
                }
            }
        } catch (ex : Exception) {
            JumpSettingsUtils.jumpToSettingsPowerKeeper(activity , packageName, appName)
        }
    }

    /**
     * Brand is lowercased before comparing, so XIAOMI, Xiaomi and Redmi all match.
     */
    fun isXiaoMi(): Boolean {
        return (Build.BRAND?.toLowerCase().equals("xiaomi")
                || Build.BRAND?.toLowerCase().equals("redmi"))
    }

    fun isVivo(): Boolean {
        return (Build.BRAND?.toLowerCase().equals("vivo")
                || Build.BRAND?.toLowerCase().equals("iqoo"))
    }
}
