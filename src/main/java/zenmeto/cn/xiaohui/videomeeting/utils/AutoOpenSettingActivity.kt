/*
 * Picks the phone vendor from Build.BRAND and opens that vendor's autostart or background-start
 * settings screen. showAutoRun runs the brand checks in a fixed order and passes the context to
 * the matching go method. Each go method starts either an explicit vendor component or a vendor
 * app's launch activity, using one of the two showActivity overloads. Where vendors ship different
 * package names, try/catch chains move to the next candidate when startActivity throws, and the
 * last candidate's failure reaches the caller.
 */
package zenmeto.cn.xiaohui.videomeeting.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build

import com.blankj.utilcode.util.AppUtils

class AutoOpenSettingActivity {
    companion object {
        // 华为 判断是否是华为（HUAWEI）机型
        @JvmStatic
        val isHuawei: Boolean
            get() {
                if (Build.BRAND == null) {
                    return false
                } else {
                    // Compared lower-cased, so both HUAWEI and Honor brands take the Huawei path;
                    // a null brand counts as no match, as in every brand check below.
                    return Build.BRAND!!.toLowerCase() == "huawei" || Build.BRAND!!.toLowerCase() == "honor"
                }
            }

        // 是否是 VIVO 机型
        @JvmStatic
        val isVIVO: Boolean
            get() {
                if (Build.BRAND == null) {
                    return false
                }
                return Build.BRAND!!.toLowerCase() == "vivo"
            }

        // 按机型跳转到对应的自启动设置页
        @JvmStatic
        fun showAutoRun(context: Context) {
            // Only the first matching brand opens a page, in this order; a device whose brand is
            // none of the eight tested ones gets no screen at all.
            if (AutoOpenSettingActivity.isHuawei) {
                goHuaweiSetting(context)
            } else if (AutoOpenSettingActivity.isVIVO) {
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
         * Starts the given package's default launch activity and then calls
         * AppUtils.launchAppDetailsSettings(), which opens this app's own details settings page.
         * If startActivity throws, the details page is not opened and the exception reaches the
         * caller, which is what drives the OPPO and Samsung fallback chains.
         */
        fun showActivity(packageName: String, context: Context) {
            var intent = context.packageManager
                    .getLaunchIntentForPackage(packageName)
            context.startActivity(intent)
            AppUtils.launchAppDetailsSettings()
        }

        fun showActivity(packageName: String, activityDir: String, context: Context) {
            var intent = Intent()
            var componentName = ComponentName(packageName, activityDir)
            intent.component = componentName
            // NEW_TASK lets the call work from a non-Activity context such as the application
            // context. A missing component makes startActivity throw, which the Huawei and vivo
            // fallbacks catch.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        const val CLICKED_AUTORUN_BTN = "CLICKED_AUTORUN_BTN"
        const val HAS_SHOWED_KEEP_ALIVE_DIALOG = "HAS_SHOWED_KEEP_ALIVE_DIALOG2"
        const val CLICKED_KEEP_ALIVE_BTN = "CLICKED_KEEP_ALIVE_BTN"

        fun goHuaweiSetting(context: Context) {
            try {
                var intent = Intent()
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // Hands this app's process name to the vendor page under the packageName extra.
                intent.putExtra("packageName", context.applicationInfo.processName)
                var componentName = ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity")
                intent.component = componentName
                context.startActivity(intent)
            } catch (e: Exception) {
                // Fallback page used when the permission manager activity cannot be started; it is
                // not guarded, so its own failure goes to the caller.
                showActivity("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity", context)
            }

        }

        fun isXiaomi(): Boolean {
            if (Build.BRAND == null) {
                return false
            }
            return Build.BRAND!!.toLowerCase() == "xiaomi"
        }


        /**
         * 小米
         */
        fun goXiaomiSetting(context: Context) {
            // No fallback here: if this component is absent the exception propagates, as it does
            // for Meizu, LeTV and Smartisan.
            showActivity("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity", context)
        }

        fun isOPPO(): Boolean {
            if (Build.BRAND == null) {
                return false
            }
            return Build.BRAND!!.toLowerCase() == "oppo"
        }

        /**
         * OPPO
         */
        fun goOPPOSetting(context: Context) {
            // Tries four vendor package names in order; each one's failure falls through to the
            // next, and only the fourth one's exception leaves this method.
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

        /**
         * vivo
         */
        fun goVIVOSetting(context: Context) {
            try {
                // On API 26 and above the background-start manager is used, and older versions get
                // the com.iqoo.secure whitelist screen. Any failure of either launches the
                // com.iqoo.secure app instead.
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
            if (android.os.Build.BRAND == null) {
                return false
            }
            return android.os.Build.BRAND.toLowerCase() == "meizu"
        }

        /**
         *Meizu
         */
        fun goMeizuSetting(context: Context) {
            showActivity("com.meizu.safe", context)
        }

        fun isSamsung(): Boolean {
            if (android.os.Build.BRAND == null) {
                return false
            }
            return android.os.Build.BRAND.toLowerCase() == "samsung"
        }

        /**
         *samsung
         */
        fun goSamsungSetting(context: Context) {
            // The sm_cn package is tried before sm; the second one's failure propagates.
            try {
                showActivity("com.samsung.android.sm_cn", context)
            } catch (e: Exception) {
                showActivity("com.samsung.android.sm", context)
            }

        }

        fun isLeTV(): Boolean {
            if (android.os.Build.BRAND == null) {
                return false
            }
            return android.os.Build.BRAND.toLowerCase() == "letv"
        }


        /**
         *letv
         */
        private fun goLetvSetting(context: Context) {
            showActivity("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity",
                    context)
        }

        fun isSmartisan(): Boolean {
            if (android.os.Build.BRAND == null) {
                return false
            }
            return android.os.Build.BRAND.toLowerCase() == "smartisan"
        }

        /**
         *smartisan
         */
        fun goSmartisanSetting(context: Context) {
            showActivity("com.smartisanos.security", context)
        }
    }
}
