/*
 * Follows the system auto-rotate setting and sets the requested orientation of a weakly held
 * Activity. After construction, startObserver registers for the ACCELEROMETER_ROTATION setting and
 * stopObserver removes it. Each change runs onChange, and recheckScreen applies the same rule on
 * demand. Rotation follows the sensor only when auto-rotate is on and no fragment is visible;
 * otherwise the current orientation is locked.
 */
package zenmeto.cn.xiaohui.videomeeting.utils

import android.app.Activity
import android.content.ContentResolver
import android.content.pm.ActivityInfo
import android.database.ContentObserver
import android.os.Handler
import android.provider.Settings

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import java.lang.ref.WeakReference

/**
 * 监听系统的自动旋转设置，并据此调整传入 Activity 的屏幕方向
 */
class RotationObserverUtils constructor(currentActivity: Activity) : ContentObserver(Handler()) {
    /**
     * Weak, so the registered observer does not keep the Activity alive; every use goes through
     * get() and does nothing once it has been collected.
     */
    private val mActivityWeakRef: WeakReference<Activity> = WeakReference(currentActivity)
    var mResolver: ContentResolver? = null
    /**
     * Records the auto-rotate setting at construction time only.
     */
    var currentScreenStatus = false

    init {
        // If the Activity is already gone here, the resolver stays null and startObserver and
        // stopObserver do nothing.
        mResolver = mActivityWeakRef.get()?.contentResolver
        currentScreenStatus = checkUserOpenAutoRotateOn()
    }

    /**
     * The Handler given to the superclass uses the constructing thread's looper, so change
     * callbacks are delivered on that thread.
     */
    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        if (checkUserOpenAutoRotateOn()) {
            // 禁止方向传感器
            if (isShowDialogOrDialogFragment(mActivityWeakRef.get())) {
                mActivityWeakRef.get()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
            } else {
                mActivityWeakRef.get()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }
        } else {
            // 锁定当前屏幕方向
            mActivityWeakRef.get()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        }
    }

    /**
     * Same decision as onChange, run on demand rather than on a setting change.
     */
    fun recheckScreen() {
        if (checkUserOpenAutoRotateOn()) {
            // 有弹窗显示时禁止方向传感器
            if (isShowDialogOrDialogFragment(mActivityWeakRef.get())) {
                mActivityWeakRef.get()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
            } else {
                mActivityWeakRef.get()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }
        } else {
            // 锁定当前屏幕方向
            mActivityWeakRef.get()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        }
    }

    fun startObserver() {
        mResolver?.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this)
    }

    fun stopObserver() {
        mResolver?.unregisterContentObserver(this)
    }

    /**
     * 判断用户是否开启了自动旋转屏幕
     */
    private fun checkUserOpenAutoRotateOn(): Boolean {
        // A missing setting reads as 0, so only the value 1 counts as auto-rotate on.
        val flag = Settings.System.getInt(mActivityWeakRef.get()?.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
        return flag == 1
    }

    /**
     * Returns true as soon as any visible fragment is found, not only a DialogFragment. It returns
     * false for a non-AppCompat or null activity, or when no fragment is visible.
     */
    private fun isShowDialogOrDialogFragment(activity: Activity?): Boolean {
        if (activity !is AppCompatActivity) return false
        var fragManager = activity.supportFragmentManager
        fragManager?.run {
            val isShowFragDialog = false
            fragments?.run {
                val it = this.iterator()
                while (it.hasNext()) {
                    val fragment = it.next()
                    if (fragment.isVisible) {
                        return true
                    }
                }
            }
            return isShowFragDialog
        }
        return false
    }

    /**
     * Dismisses only fragments that are both visible and DialogFragments; other visible fragments
     * are left as they are.
     */
    fun hideAllShowDialogFragment(activity: Activity?) {
        if (activity !is AppCompatActivity) return
        var fragManager = activity.supportFragmentManager
        fragManager?.run {
            fragments?.run {
                val it = this.iterator()
                while (it.hasNext()) {
                    val fragment = it.next()
                    if (fragment.isVisible) {
                        (fragment as? DialogFragment)?.run {
                            dismiss()
                        }
                    }
                }
            }
        }
    }
}
