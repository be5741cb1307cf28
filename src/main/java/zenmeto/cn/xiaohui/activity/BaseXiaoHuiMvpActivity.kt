/*
 * Base activity for MVP screens that need login. It inflates the layout, builds the presenter,
 * passes the intent extras to it and then lets the subclass load data, in that order.
 * View-contract calls drive one lazily created loading dialog. On destroy the dialog is closed if
 * it was ever created, and the presenter is cleared.
 */
package zenmeto.cn.xiaohui.activity

import android.content.Context
import android.os.Bundle

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.LoadingDialog

abstract class BaseXiaoHuiMvpActivity<P : BasePresenter> : BaseNeedLoginBizActivity(), BaseView {

    /**
     * Held as a separate Lazy so onDestroy can check isInitialized() without creating a dialog
     * only to close it.
     */
    private val loadingDialogLazy = lazy(LazyThreadSafetyMode.NONE) { LoadingDialog(this) }
    protected val loadingDialog: LoadingDialog by loadingDialogLazy
    lateinit var presenter: P
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A layout id of 0 skips setContentView entirely.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId())
        }
        // The presenter must exist before initData runs, because subclasses use it there. Extras
        // reach it only when the intent carries a Bundle.
        presenter = initPresenter()
        intent?.extras?.let { presenter.initData(it) }
        initData()
    }

    /**
     * 初始化presenter
     */
    abstract fun initPresenter(): P

    /**
     * 交由子类加载数据
     */
    abstract fun initData()
    abstract fun getLayoutId(): Int

    override fun getIContext(): Context {
        return this
    }

    override fun showLoading() {
        if (isFinishing) {
            return
        }
        if (loadingDialog.isShowing) {
            return
        }
        loadingDialog.show()
    }

    override fun showLoading(loadingMsg: String) {
        if (isFinishing) {
            return
        }
        // The message is set even when the dialog is already showing, so a second call changes the
        // text in place.
        loadingDialog.setMessage(loadingMsg)
        if (loadingDialog.isShowing) {
            return
        }
        loadingDialog.show()
    }

    override fun showLoadingDialog(cancelable: Boolean) {
        if (isFinishing) {
            return
        }
        // Cancelability is also applied to a dialog that is already visible, before the early
        // return.
        loadingDialog.setCancelable(cancelable)
        if (loadingDialog.isShowing) {
            return
        }
        loadingDialog.show()
    }

    override fun dismissLoading() {
        if (isFinishing) {
            return
        }
        loadingDialog.close()
    }


    override fun showToastMsg(msg: String) {
        showToast(msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (loadingDialogLazy.isInitialized()) {
            loadingDialog.close()
        }
        presenter.clear()
    }

    override fun finishActivity() {
        finish()
    }
}
