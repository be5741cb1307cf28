/*
 * Creation and every resume move an activity to the end of the list, and destruction removes it,
 * so the list is ordered by most recent creation or resume. If init runs before an Application is
 * available, nothing is registered and the list stays empty.
 */
package com.lanvalor.xhcommonlib.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.LinkedList

/**
 * Keeps the app's open activities, the last resumed on top, through the Application's lifecycle
 * callbacks that TopActivityUtils.init installs; tells the callers that wait for one activity
 * class when it comes back to the front.
 */
object UtilsActivityLifecycleImpl : Application.ActivityLifecycleCallbacks {

    interface OnTargetActivityResumeCallBack {
        fun onResume()
    }

    private val activityList = LinkedList<Activity>()
    /**
     * Holds one callback per class, so registering again replaces the earlier one. A callback
     * fires on every resume of its class until it is unregistered.
     */
    private val targetResumeCallbacks = HashMap<Class<out Activity>, OnTargetActivityResumeCallBack>()

    fun init() {
        TopActivityUtils.getApp()?.registerActivityLifecycleCallbacks(this)
    }

    /**
     * Returns a copy, so callers can iterate it while activities come and go.
     */
    fun getActivityList(): List<Activity> = ArrayList(activityList)

    /**
     * Finishing activities at the end are skipped, so while the top one is finishing, the one
     * below it counts as the top.
     */
    fun getTopActivity(): Activity? = activityList.lastOrNull { !it.isFinishing }

    @JvmStatic
    fun finishActivity(clazz: Class<out Activity>) {
        // Matches the exact class and not its subclasses. The filter works on a separate list
        // built first.
        activityList.filter { it.javaClass == clazz }.forEach { it.finish() }
    }

    @JvmStatic
    fun registerTargetActivityResume(clazz: Class<out Activity>, callBack: OnTargetActivityResumeCallBack) {
        targetResumeCallbacks[clazz] = callBack
    }

    @JvmStatic
    fun unRegisterTargetActivityResume(clazz: Class<out Activity>) {
        targetResumeCallbacks.remove(clazz)
    }

    private fun toTop(activity: Activity) {
        // Removing before adding keeps each activity in the list only once.
        activityList.remove(activity)
        activityList.addLast(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = toTop(activity)

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        toTop(activity)
        // The lookup uses the exact runtime class, so a callback registered for a parent class
        // does not fire here.
        targetResumeCallbacks[activity.javaClass]?.onResume()
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        activityList.remove(activity)
    }
}
