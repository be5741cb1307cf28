/*
 * A base MVP activity. onCreate sets the content view, builds the presenter, passes any intent
 * extras to it and then calls the subclass initData, so initData can rely on the presenter. It
 * implements BaseView with a loading dialog that is created only when first needed.
 */
package zenmeto.cn.xiaohui.activity

import android.content.Context
import android.os.Bundle
import android.view.View

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

import zenmeto.cn.xiaohui.system.BaseTitleActivity
import zenmeto.cn.xiaohui.utils.LoadingDialog

abstract class BaseTitleMvpActivity<P : BasePresenter> : BaseTitleActivity(), BaseView {

    protected lateinit var presenter: P

    /**
     * Kept as a Lazy object so onDestroy can check isInitialized without creating a dialog. NONE
     * means no locking, which is fine for main-thread use.
     */
    private val loadingDialogLazy = lazy(LazyThreadSafetyMode.NONE) {
        LoadingDialog(this)
    }
    protected val loadingDialog by loadingDialogLazy

    abstract fun getContentView(): View

    open val layoutId: Int
        get() = 0

    abstract fun initData()

    abstract fun initPresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A layoutId of 0 means the view comes from getContentView instead.
        if (layoutId != 0) {
            setContentView(layoutId)
        } else {
            setContentView(getContentView())
        }

        presenter = initPresenter()
        intent?.extras?.let {
            presenter.initData(it)
        }
        initData()
    }

    override fun getIContext(): Context {
        return this
    }

    override fun showLoading(loadingMsg: String) {
        if (isFinishing) {
            return
        }
        loadingDialog.setMessage(loadingMsg)
        // An open dialog only gets its text updated and is not shown again.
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
