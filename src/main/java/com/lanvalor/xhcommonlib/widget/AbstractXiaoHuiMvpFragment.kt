/*
 * Base fragment that ties a presenter to the fragment lifecycle and implements BaseView's context,
 * loading dialog, toast and finish calls. onCreate builds the presenter through initPresenter and
 * passes it the arguments. onViewCreated then calls the subclass's initData, and the presenter is
 * cleared in both onDestroyView and onDestroy.
 */
package com.lanvalor.xhcommonlib.widget

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import com.lanvalor.xhcommonlib.utils.Log
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.system.BaseApplication
import zenmeto.cn.xiaohui.utils.LoadingDialog

abstract class AbstractXiaoHuiMvpFragment<P : BasePresenter> : Fragment(), BaseView {
    lateinit var presenter: P
        protected set

    abstract fun initPresenter(): P

    /**
     * NONE does no locking, so first access must stay on one thread. The dialog uses whatever
     * activity is attached at that moment.
     */
    protected val loadingDialog: LoadingDialog by lazy(LazyThreadSafetyMode.NONE) {
        LoadingDialog(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        presenter = initPresenter()
        // Without arguments, the presenter's initData is not called.
        arguments?.apply {
            presenter.initData(this)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    abstract fun initData()

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.clear()
        dismissLoading()
    }

    override fun getIContext(): Context {
        var result: Context = BaseApplication.appContext
        try {
            // requireContext throws when the fragment is detached, which leaves the application
            // context as the result.
            result = activity ?: requireContext()
        } catch (e: Exception) {
            Log.e("TryExt", "tryCatch: ", e)
        }
        return result
    }

    override fun showLoading(loadingMsg: String) {
        activity?.let {
            if (it.isFinishing || it.isDestroyed) {//如果Activity挂了，就不显示loading，否则会报 Activity has leaked window 的错
                return
            }
            // A visible dialog is closed first so that it reopens showing the new message.
            if (loadingDialog.isShowing) {
                loadingDialog.close()
            }
            loadingDialog.setMessage(loadingMsg)
            loadingDialog.show()
        }
    }

    override fun dismissLoading() {
        activity?.let {
            if (it.isFinishing || it.isDestroyed) {//如果Activity挂了，就不处理loading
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
        presenter?.clear()
    }

    override fun finishActivity() {
        activity?.finish()
    }

}
