/*
 * A base fragment that fixes the setup order. Arguments are read in onCreate, then the layout is
 * inflated. After view creation it calls initView, initEvent and initData in that order, and
 * reloadDataFromResume runs on every resume, the first one included. The loading helpers do
 * nothing if the host activity is missing, finishing or destroyed.
 */
package zenmeto.cn.xiaohui.activity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.utils.LoadingDialog

abstract class BaseXiaoHuiFragment : Fragment() {

    @LayoutRes
    abstract fun getLayoutId(): Int

    protected lateinit var mRootView: View

    /**
     * Built from the host activity on first use, so it must first be touched while the fragment is
     * attached.
     */
    protected val loadingDialog: LoadingDialog by lazy(LazyThreadSafetyMode.NONE) {
        LoadingDialog(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so arguments are parsed before any base-class creation work.
        initArgumentData(arguments)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching, and kept as mRootView for initView.
        mRootView = layoutInflater.inflate(getLayoutId(),container, false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(mRootView)
        initEvent()
        initData()
    }

    abstract fun initArgumentData(argument: Bundle?)

    abstract fun initView(rootView: View)

    abstract fun initEvent()

    abstract fun initData()

    override fun onResume() {
        super.onResume()
        // On the first resume this runs right after initData, so both may load data.
        reloadDataFromResume()
    }

    abstract fun reloadDataFromResume()


    override fun onDestroyView() {
        dismissLoading()
        super.onDestroyView()
    }

    override fun getContext(): Context {
        // Made non-null with !!, so calling it while detached throws a NullPointerException.
        return activity!!
    }

    fun showLoading(loadingMsg: String) {
        val activity = activity
        if (activity != null) {
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            // Unlike BaseTitleMvpActivity, an open dialog is closed and shown again with the new
            // message.
            if (loadingDialog.isShowing) {
                loadingDialog.close()
            }
            loadingDialog.setMessage(loadingMsg)
            loadingDialog.show()
        }
    }

    fun dismissLoading() {
        val activity = activity
        if (activity != null) {
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            loadingDialog.close()
        }
    }

    fun showToastMsg(msg: String) {
        ToastUtil.getInstance().showToast(msg)
    }

    fun finishActivity() {
        val activity = activity
        activity?.finish()
    }

}
