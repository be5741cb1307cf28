/*
 * Saves the user's choices about auto-start and keep-alive prompts as Boolean preferences through
 * SPUtils, and sends the user to the phone maker's auto-start settings screen. It chooses that
 * screen by matching Build.BRAND. showAutoRun checks the brands in a fixed order and calls the
 * matching go*Setting method, which opens an explicit component or a package's launch entry
 * through showActivity. When one target throws, it tries the next one. getSetPath returns Chinese
 * menu-path text, checking the brands in the same order. isNeedPopup keeps flags keyed by date, so
 * within one day the popup is held back on the first call and allowed on the second.
 */
package zenmeto.cn.xiaohui.common

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class AutoRunPermissionUtil {
    companion object {
        const val CLICKED_AUTORUN_BTN = "CLICKED_AUTORUN_BTN"
        const val CLICKED_KEEP_ALIVE_BTN = "CLICKED_KEEP_ALIVE_BTN"
        /**
         * The stored key carries a trailing "2", so it differs from the constant's name; readers
         * must go through this constant rather than the literal name.
         */
        const val HAS_SHOWED_KEEP_ALIVE_DIALOG = "HAS_SHOWED_KEEP_ALIVE_DIALOG2"

        @JvmStatic
        fun setAutoRunPermissionOn(context: Context?) {
            SPUtils.put(context, CLICKED_AUTORUN_BTN, true)
        }

        @JvmStatic
        fun isAutoRunPermissionOn(context: Context?): Boolean {
            // A missing key gives the default false, which is cast back to Boolean.
            return SPUtils.get(context, CLICKED_AUTORUN_BTN, false) as Boolean
        }

        @JvmStatic
        fun setKeepALiveOn(context: Context?, flag: Boolean) {
            SPUtils.put(context, CLICKED_KEEP_ALIVE_BTN, flag)
        }

        @JvmStatic
        fun isKeepALiveOn(context: Context?): Boolean {
            return SPUtils.get(context, CLICKED_KEEP_ALIVE_BTN, false) as Boolean
        }

        @JvmStatic
        fun hasShowedPopupKeepALive(context: Context?): Boolean {
            return SPUtils.get(context, HAS_SHOWED_KEEP_ALIVE_DIALOG, false) as Boolean
        }

        @JvmStatic
        fun setHasShowedPopupKeepALive(context: Context?) {
            SPUtils.put(context, HAS_SHOWED_KEEP_ALIVE_DIALOG, true)
        }

        @JvmStatic
        fun showAutoRun(context: Context) {
            // Brands are checked in order and the first match wins; a brand not listed here opens
            // nothing.
            if (isHuawei()) {
                goHuaweiSetting(context)
            } else if (isVIVO()) {
                goVIVOSetting(context)
            } else if (isXiaomi()) {
                goXiaomiSetting(context)
            } else if (isOPPO()) {
                goOPPOSetting(context)
            } else if (isMeizu()) {
                goMeizuSetting(context)
            } else if (isSamsung()) {
                goSamsungSetting(context)
            } else if (isSmartisan()) {
                goSmartisanSetting(context)
            } else if (isLeTV()) {
                goLetvSetting(context)
            }
        }

        /**
         * Opens the package's launcher intent; any exception from startActivity reaches the
         * calling go*Setting method, which uses it to move to the next candidate.
         */
        fun showActivity(packageName: String, context: Context) {
            var intent = context.packageManager.getLaunchIntentForPackage(packageName)
            context.startActivity(intent)
        }

        /**
         * FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-Activity context. If the
         * component is absent on the device, startActivity throws, and callers catch that to try a
         * fallback.
         */
        fun showActivity(packageName: String, activityDir: String, context: Context) {
            var intent = Intent()
            intent.setComponent(ComponentName(packageName, activityDir))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * 跳转到华为的设置页面
         * @param context
         */
        fun goHuaweiSetting(context: Context) {
            // Tries the startup-manager screen first and the boot-start screen second; if the
            // second also fails, the exception goes to the caller of showAutoRun.
            try {
                showActivity("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity", context)
            } catch (e: Exception) {
                showActivity("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity", context)
            }
        }

        @JvmStatic
        fun isHuawei(): Boolean {
            // Lower-casing makes the match case-insensitive, so "HONOR" or "Huawei" also counts as
            // this brand.
            if (Build.BRAND != null && (Build.BRAND.toLowerCase() == "huawei" || Build.BRAND.toLowerCase() == "honor")) {
                return true
            }
            return false
        }

        @JvmStatic
        fun isVIVO(): Boolean {
            if (Build.BRAND != null && Build.BRAND.toLowerCase() == "vivo") {
                return true
            }
            return false
        }

        fun isXiaomi(): Boolean {
            if (Build.BRAND != null && Build.BRAND.toLowerCase() == "xiaomi") {
                return true
            }
            return false
        }

        fun goXiaomiSetting(context: Context) {
            // There is no fallback here, so a failure goes straight to the caller.
            showActivity("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity", context)
        }

        fun isOPPO(): Boolean {
            if (Build.BRAND != null && Build.BRAND.toLowerCase() == "oppo") {
                return true
            }
            return false
        }

        fun goOPPOSetting(context: Context) {
            // Four packages are tried in nested order; only the last one, com.coloros.safecenter,
            // can let its exception escape.
            try {
                showActivity("com.coloros.phonemanager", context)
            } catch (e: Exception) {
                try {
                    showActivity("com.oppo.safe", context)
                } catch (e1: Exception) {
                    try {
                        showActivity("com.coloros.oppoguardelf", context)
                    } catch (e2: Exception) {
                        showActivity("com.coloros.safecenter", context)
                    }
                }
            }
        }

        fun goVIVOSetting(context: Context) {
            try {
                // On API 26 (O) and above the background-startup screen is used; below that the
                // whitelist screen is used. A failure in either branch falls back to launching the
                // com.iqoo.secure package itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    showActivity("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity", context)
                } else {
                    showActivity("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity", context)
                }
            } catch (e: Exception) {
                showActivity("com.iqoo.secure", context)
            }
        }

        fun isMeizu(): Boolean {
            if (Build.BRAND != null && Build.BRAND.toLowerCase() == "meizu") {
                return true
            }
            return false
        }

        fun goMeizuSetting(context: Context) {
            showActivity("com.meizu.safe", context)
        }

        fun isSamsung(): Boolean {
            if (Build.BRAND != null && Build.BRAND.toLowerCase() == "samsung") {
                return true
            }
            return false
        }

        fun goSamsungSetting(context: Context) {
            // Tries the sm_cn package first, then sm.
            try {
                showActivity("com.samsung.android.sm_cn", context)
            } catch (e: Exception) {
                showActivity("com.samsung.android.sm", context)
            }
        }

        //乐视
        fun isLeTV(): Boolean {
            if (Build.BRAND != null && Build.BRAND.toLowerCase() == "letv") {
                return true
            }
            return false
        }

        /**
         * This one is private while its siblings are public, so it can be reached only through
         * showAutoRun inside this companion.
         */
        private fun goLetvSetting(context: Context) {
            showActivity("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity", context)
        }

        //锤子
        fun isSmartisan(): Boolean {
            if (Build.BRAND != null && Build.BRAND.toLowerCase() == "smartisan") {
                return true
            }
            return false
        }

        fun goSmartisanSetting(context: Context) {
            showActivity("com.smartisanos.security", context)
        }


        @JvmStatic
        fun getSetPath(): String {
            // Default text returned when no brand below matches.
            var path = "系统设置"
            if (isHuawei()) {
                path = "应用启动管理 -> 关闭应用开关 -> 打开允许自启动"
            } else if (isVIVO()) {
                path = "权限管理 -> 自启动 -> 允许应用自启动"
            } else if (isXiaomi()) {
                path = "授权管理 -> 自启动管理 -> 允许应用自启动"
            } else if (isOPPO()) {
                path = "权限隐私 -> 自启动管理 -> 允许应用自启动"
            } else if (isMeizu()) {
                path = "权限管理 -> 后台管理 -> 点击应用 -> 允许后台运行"
            } else if (isSamsung()) {
                path = "自动运行应用程序 -> 打开应用开关 -> 电池管理 -> 未监视的应用程序 -> 添加应用"
            } else if (isSmartisan()) {
                path = "权限管理 -> 自启动权限管理 -> 点击应用 -> 允许被系统启动"
            } else if (isLeTV()) {
                path = "自启动管理 -> 允许应用自启动"
            }
            return path
        }

        @JvmStatic
        fun isNeedPopup(context: Context?): Boolean {
            // Keys are built from the local calendar date, so each new day starts with fresh
            // flags.
            val cal = Calendar.getInstance()
            val today = cal.time
            val todayStr = dateToStr(today)
            val todayKey = todayStr + "_show"
            val isFirstToday = todayStr + "_first_today"
            // Both flags default to true when the day's keys have never been written.
            val showPopup = SPUtils.get(context, todayKey, true) as Boolean
            val isFirstTodayFlag = SPUtils.get(context, isFirstToday, true) as Boolean
            // Trace for one day: the 1st call sees true/true, stores first_today=false and returns
            // false. The 2nd call sees true/false, stores show=false and returns true. Every later
            // call that day sees show=false and returns false.
            if (showPopup) {
                //如果是当天第一次，则此处返回false，不弹框
                if (isFirstTodayFlag) {
                    SPUtils.put(context, isFirstToday, false)
                    return false
                } else {
                    //如果是当天第二次进入到此处，则弹框
                    SPUtils.put(context, todayKey, false)
                    return true
                }
            } else {
                return false
            }
        }

        private fun dateToStr(date: Date): String {
            // A new formatter is made on each call, using the default locale and time zone; the
            // zero-padded year-month-day string becomes the key prefix.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            return simpleDateFormat.format(date)

        }
    }
}
