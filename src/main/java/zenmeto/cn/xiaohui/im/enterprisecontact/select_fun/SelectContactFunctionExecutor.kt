/*
 * Runs a contact-selection action and routes the picked user names back to it through a UI-less
 * callback fragment. execute adds that fragment to the caller and then lets the action navigate.
 * executeUntilSelectFinish instead registers an app-wide lifecycle listener once navigation
 * arrives, and that listener adds the fragment to each SelectContactActivity as it is created.
 * Either way the fragment hands both lists to action.doAction, after which the listener held in
 * the shared static field is unregistered.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.select_fun

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback

import zenmeto.cn.xiaohui.im.enterprisecontact.select_fun.action.ISelectActionResultCallBack
import zenmeto.cn.xiaohui.im.enterprisecontact.select_fun.action.ISelectContactAction
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.SelectContactActivity
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.XiaohuiApp

/**
 * 执行选择人的Function
 */
class SelectContactFunctionExecutor {

    companion object {
        const val TAG = "SelectContactFunctionExecutor"

        /**
         * Shared across calls: each executeUntilSelectFinish overwrites it, and the result
         * callback unregisters whatever listener it holds at that moment.
         */
        @JvmField
        var lifeCycleListener: ActivityLifeCycleListener? = null
        /**
         * 在当前activity中添加CallBackFragment，然后跳转到选择人界面
         */
        fun execute(activity: AppCompatActivity, action: ISelectContactAction) {
            // The fragment is added first so it is already attached when the action navigates.
            addAndCreateCallBackFragment(activity, action)
            action.navigateActivity(activity, null)
        }

        /**
         * 跳转到选择人界面后注册[ActivityLifeCycleListener]，在SelectContactActivity创建时添加CallBackFragment，
         * 回调执行后移除Listener
         */
        fun executeUntilSelectFinish(activity: AppCompatActivity, action: ISelectContactAction) {
            lifeCycleListener = ActivityLifeCycleListener(action)
            val postCardCallBack = object : NavigationCallback {

                override fun onFound(p0: Postcard?) {
                }

                override fun onLost(p0: Postcard?) {
                }

                override fun onArrival(p0: Postcard?) {
                    // Registration waits for ARouter's onArrival, so a lost or interrupted
                    // navigation registers nothing.
                    XiaohuiApp.getApp().registerActivityLifecycleCallbacks(lifeCycleListener)
                }

                override fun onInterrupt(p0: Postcard?) {
                }
            }
            action.navigateActivity(activity, postCardCallBack)
        }

        /**
         * Builds a callback that forwards results to action.doAction and attaches it, together
         * with the action, to a fragment under FRAGMENT_TAG. It is called from execute with the
         * caller, and from the listener with each new SelectContactActivity.
         */
        private fun addAndCreateCallBackFragment(activity: AppCompatActivity, action: ISelectContactAction) {
            val transaction = activity.supportFragmentManager.beginTransaction()
            val callBack = object  : ISelectActionResultCallBack {
                override fun onResultCallBack(imUserNameList: List<String>, selectedUserNickNameList: List<String>, validateFunc: ((Boolean) -> Unit)? ) {
                    LogUtils.i(TAG, "before action call doAction fun...")
                    action.doAction(activity, imUserNameList, selectedUserNickNameList, validateFunc)
                    // Unregisters after every delivered result, so on the until-finish path only
                    // selection screens created before the first result get a fragment.
                    XiaohuiApp.getApp().unregisterActivityLifecycleCallbacks(lifeCycleListener)
                }
            }
            val callBackFragment = CallBackFragment()
            callBackFragment.callBack = callBack
            callBackFragment.action = action
            transaction.add(callBackFragment, SelectContactFunConstant.FRAGMENT_TAG)
            // The commit is asynchronous and tolerates an already-saved activity state.
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Counts open SelectContactActivity instances; all of them share one action.
     */
    class ActivityLifeCycleListener(var action: ISelectContactAction) : Application.ActivityLifecycleCallbacks {

        private var openCount = 0

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (activity is SelectContactActivity) {
                openCount++
                addAndCreateCallBackFragment(activity, action)
            }
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (activity is SelectContactActivity) {
                openCount--
                if (openCount <= 0 && activity.isFinishing) {
                    XiaohuiApp.getApp().unregisterActivityLifecycleCallbacks(this)
                }
            }
        }
    }

    /**
     * 回调Fragment，接收选择人界面返回的结果并交给callBack处理
     */
     class CallBackFragment : Fragment() {

        /**
         * Both fields are set right after construction, and a fragment recreated by the system has
         * them null, so its results are ignored.
         */
        var callBack: ISelectActionResultCallBack? = null
        var action: ISelectContactAction? = null

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            LogUtils.i(TAG, "on activity result...")
            // Cancelled or failed results are dropped without calling the action.
            if (resultCode != Activity.RESULT_OK) {
                return
            }
            // Only the request code that the action declares is handled here.
            if (action != null && requestCode == action!!.actionCode) {
                // A missing Intent or extra yields an empty list rather than null.
                val selectUserStrList = data?.getStringArrayListExtra(SelectContactFunConstant.SELECT_CONTACT_DATA) ?: arrayListOf()
                val selectedUserNickNameList = data?.getStringArrayListExtra(SelectContactFunConstant.SELECT_CONTACT_NICK_NAME_DATA) ?: arrayListOf()
                LogUtils.i(TAG, "select contact book data call back:$selectUserStrList")
                // validateFunc is null here; only handleSelectedDataChanged passes one.
                callBack?.onResultCallBack(selectUserStrList, selectedUserNickNameList, null)
            }
        }

        /**
         * Forwards a selection change together with a Boolean validation callback, and unlike
         * onActivityResult it checks neither the result code nor the request code.
         */
        fun handleSelectedDataChanged(selectUserStrList: List<String>, selectedUserNickNameList: List<String>, validateFunc: (Boolean) -> Unit){
            callBack?.onResultCallBack(selectUserStrList, selectedUserNickNameList, validateFunc)
        }

    }
}
