/*
 * A base DialogFragment for MVP screens: the subclass builds the presenter in initPresenter, which
 * runs in onCreate and receives the arguments bundle, and initData runs once the view exists. A
 * lazily built loading dialog is shown, replaced or closed only while the host activity is alive.
 * Tearing down the view clears the presenter and closes the loading dialog. Toasts and finishing
 * are forwarded to the toast helper and the host activity.
 */
package com.lanvalor.xhcommonlib.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import com.lanvalor.xhcommonlib.utils.Log
import kotlin.LazyThreadSafetyMode
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.system.BaseApplication
import zenmeto.cn.xiaohui.utils.LoadingDialog

abstract class AbstractMvpDialog<P: BasePresenter>: DialogFragment(), BaseView {
    lateinit var presenter: P
        protected set
    protected var rootView: View? = null
    abstract fun initData(view: View)
    /**
     * With NONE the lazy value is not synchronized, and it captures activity at first access, so
     * it is touched only while attached.
     */
    protected val loadingDialog: LoadingDialog by lazy(LazyThreadSafetyMode.NONE) {
        LoadingDialog(activity)
    }

    abstract fun initPresenter(): P
    override fun onCreate(savedInstanceState: Bundle?) {
        // The presenter is set before super.onCreate. Because it is lateinit, onDestroyView relies
        // on onCreate having run.
        presenter = initPresenter()
        arguments?.let {
            presenter.initData(it)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        initData(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.clear()
        dismissLoading()
    }

    // Falls back to the application context when the fragment has no usable context
    override fun getIContext(): Context {
        var context: Context = BaseApplication.appContext
        try {
            // requireContext throws when the fragment is detached. The exception is logged and the
            // application context is returned instead.
            context = activity ?: requireContext()
        } catch (e: Exception) {
            Log.e("TryExt", "tryCatch: ", e)
        }
        return context
    }

    override fun showLoading(loadingMsg: String) {
        activity?.let {
            if (it.isFinishing || it.isDestroyed){
                return
            }
            // A dialog that is already showing is closed first, so the new message is shown on a
            // fresh display.
            if (loadingDialog.isShowing) {
                loadingDialog.close()
            }
            loadingDialog.setMessage(loadingMsg)
            loadingDialog.show()
        }
    }

    fun showLoading(loadingMsg: String, loadingImgRes:Int, cancelable:Boolean) {
        activity?.let {
            if (it.isFinishing || it.isDestroyed){
                return
            }
            if (loadingDialog.isShowing) {
                loadingDialog.close()
            }
            loadingDialog.setMessage(loadingMsg)
            loadingDialog.setLoadingImageResource(loadingImgRes)
            loadingDialog.setCancelable(cancelable)
            loadingDialog.show()
        }
    }
    override fun dismissLoading() {
        activity?.let {
            if (it.isFinishing || it.isDestroyed){
                return
            }
            loadingDialog.close()
        }
    }

    override fun showToastMsg(msg: String) {
        ToastUtil.getInstance().showToast(msg)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun finishActivity() {
        activity?.finish()
    }
}
