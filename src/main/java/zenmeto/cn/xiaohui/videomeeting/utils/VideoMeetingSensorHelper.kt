/*
 * Drives the activity's requested screen orientation from the device orientation sensor, but only
 * while the system auto-rotate setting is on. The first constructor installs a listener that
 * switches to sensor-landscape when a reading is within 10 degrees of 90 or 270, and to portrait
 * when it is within 10 degrees of 0. Two lock flags make each switch be requested once until the
 * other band is reached. The second constructor installs a simpler listener that hands orientation
 * to the sensor. Callbacks only arrive after enable(). The activity is held weakly, and release()
 * drops both the listener and the activity reference.
 */
package zenmeto.cn.xiaohui.videomeeting.utils

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.hardware.SensorManager
import android.provider.Settings
import android.view.OrientationEventListener
import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference

/**
 * 体感帮助类
 */
open class VideoMeetingSensorHelper {
    private var mLandOrientationListener: OrientationEventListener? = null
    /**
     * True after landscape was requested and false after portrait was requested, so repeated
     * readings inside the landscape band do not re-request it.
     */
    private var isLandLock: Boolean = false//锁柱状态反向判断用的
    private var isPortLock: Boolean = false
    /**
     * Tolerance in degrees around each axis. With 10, the landscape bands are 81..99 and 261..279,
     * and the portrait band is below 10 or above 350; a reading such as 45 changes nothing.
     */
    private val orientationSensitivityAngle = 10
    /**
     * Weak, so the helper does not keep the activity alive.
     */
    private val mActivityWeakRef: WeakReference<Activity>

    /**
     * Listener used by the two-argument constructor: it ignores bands and lock flags.
     */
    private inner class MyOrientationEventListener(
        contextInject: Context?,
        delayTime: Int
    ) : OrientationEventListener(contextInject, delayTime) {
        override fun onOrientationChanged(orientation: Int) {
            val mActivity = mActivityWeakRef.get()
            // With auto-rotate off, the activity is locked in whatever orientation it currently
            // has.
            if (!checkUserOpenAutoRotateOn()) {
                mActivity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
                return
            }
            if (orientation == ORIENTATION_UNKNOWN) {
                // Device lying flat: the choice is left to the system.
                mActivity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                return
            }
            if (mActivity != null) {
                mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }
        }
    }

    /**
     * Installs the banding listener; nothing is received until enable() is called.
     */
    constructor(activity: Activity) {
        mActivityWeakRef = WeakReference<Activity>(activity)
        mLandOrientationListener = object : OrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL) {
            override fun onOrientationChanged(orientation: Int) {
                if (!checkUserOpenAutoRotateOn()) {
                    return
                }
                if (orientation == ORIENTATION_UNKNOWN) {
                    //就是设备平放，扁平无方向
                    return
                }
                // Recorded before the band, lock and dialog checks, so readings ignored below are
                // still stored.
                currentRotation = orientation //获取当前方向，无论锁不锁定都是实时添加的
                //0度为竖屏 ，左右偏离10度算心里承受范围
                if (orientation >= orientationSensitivityAngle && orientation <= 360 - orientationSensitivityAngle) {
                    //横竖左右左右各10度这个范围才允许走
                    if (orientation > 90 - orientationSensitivityAngle && orientation < 90 + orientationSensitivityAngle
                        || orientation > 270 - orientationSensitivityAngle && orientation < 270 + orientationSensitivityAngle
                    ) {
                        //锁没打开的时候再发送，打开后你旋转不转都没用
                        if (isLandLock) {
                            return
                        }
                        // While a fragment is visible the switch is skipped and the flags are left
                        // unchanged, so the next reading in the band retries it.
                        if (isShowDialogOrDialogFragment(mActivityWeakRef.get())) return
                        val mActivity = mActivityWeakRef.get()
                        if (mActivity != null) {
                            // Sensor-landscape lets the sensor pick either landscape side, so 90
                            // and 270 need no separate handling. Trace: a reading of 95 passes
                            // both range checks, sets this and isLandLock, then 96 returns at the
                            // lock.
                            mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                            isLandLock = true
                            isPortLock = false
                        }
                    }
                } else {
                    // Reached for readings below 10 or above 350, e.g. 5 after 95 requests
                    // portrait and clears isLandLock.
                    if (isPortLock) {
                        return
                    }
                    if (isShowDialogOrDialogFragment(mActivityWeakRef.get())) return
                    val mActivity = mActivityWeakRef.get()
                    if (mActivity != null) {
                        mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        isPortLock = true
                        isLandLock = false
                    }
                }
            }
        }
    }

    /**
     * Stops callbacks; the listener is kept so enable() can resume them.
     */
    fun disable() {
        mLandOrientationListener!!.disable()
    }


    /**
     * Reads the system ACCELEROMETER_ROTATION setting; 1 means auto-rotate is on, and 0 is used
     * when the setting is absent.
     */
    protected fun checkUserOpenAutoRotateOn(): Boolean {
        return Settings.System.getInt(mActivityWeakRef.get()!!.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1
    }

    /**
     * Selects MyOrientationEventListener instead of the banding listener.
     */
    constructor(activity: Activity, newVersion: Boolean) {
        mActivityWeakRef = WeakReference(activity)
        mLandOrientationListener = MyOrientationEventListener(
            activity, SensorManager.SENSOR_DELAY_NORMAL
        )
    }

    fun enable() {
        mLandOrientationListener!!.enable()
    }

    /**
     * Locking stops listening and leaves the last requested orientation in place; unlocking
     * resumes listening.
     */
    fun setOrientationLock(orientationLock: Boolean) {
        if (orientationLock) {
            disable()
        } else {
            enable()
        }
    }

    /**
     * 彻底释放
     */
    fun release() {
        // enable(), disable() and setOrientationLock() dereference the listener with !!, so they
        // must not be called after this.
        mLandOrientationListener = null
        mActivityWeakRef.clear()
    }

    /**
     * Returns true as soon as any fragment in the activity's support fragment manager reports
     * isVisible; the activity must be an AppCompatActivity.
     */
    fun isShowDialogOrDialogFragment(activity: Activity?): Boolean {
        var isVisible = false
        val fragmentManager = (activity as AppCompatActivity?)!!.supportFragmentManager
        val list = fragmentManager.fragments
        for (fragment in list) {
            if (fragment.isVisible) {
                isVisible = true
                break
            }
        }
        return isVisible
    }

    companion object {
        private const val currentOrientationStatus = -2

        /**
         * 系统传感器开启会自动判断当前是横竖屏判断方向，然后走回调。可能是按一个固定帧数率发送。所以0，90是可以被发送的。
         */
        var currentRotation = 0
            /**
             * Shared by all helper instances; holds the last raw degree seen by the banding
             * listener, 0 before any reading.
             */
            private set
    }
}
