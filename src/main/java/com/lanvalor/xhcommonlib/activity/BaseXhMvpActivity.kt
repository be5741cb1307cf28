/*
 * A base MVP activity that runs a fixed setup order in onCreate: it sets the layout when
 * getLayoutId is nonzero, builds the presenter, passes it the intent extras, then calls initView,
 * initData and initListener. A lazily built loading dialog backs the BaseView loading calls. The
 * dialog is closed before destroy and finish, and the presenter is cleared after super.onDestroy.
 */
package com.lanvalor.xhcommonlib.activity

import android.content.Context
import android.os.Bundle
import com.lanvalor.xhcommonlib.BaseActivity
import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import kotlin.LazyThreadSafetyMode
import zenmeto.cn.xiaohui.utils.LoadingDialog

abstract class BaseXhMvpActivity<P: BasePresenter>: BaseActivity(), BaseView {
    open lateinit var presenter: P

    abstract fun initPresenter(): P

    abstract fun getLayoutId(): Int

    abstract fun initData()

    private val loadingDialog: LoadingDialog by lazy(LazyThreadSafetyMode.NONE) {
        LoadingDialog(this)
    }

    protected open fun initView() {
    }

    protected open fun initListener() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A layout id of 0 skips setContentView.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId())
        }
        presenter = initPresenter()
        intent?.extras?.let { presenter?.initData(it) }
        initView()
        initData()
        initListener()
    }

    override fun getIContext(): Context {
        return this
    }

    override fun showLoading(loadingMsg: String) {
        if (isFinishing) {
            return
        }
        if (loadingDialog.isShowing) {
            loadingDialog.close()
        }
        loadingDialog.setMessage(loadingMsg)
        loadingDialog.show()
    }

    override fun dismissLoading() {
        // finish calls this before super.finish, while isFinishing is still false, so the dialog
        // closes.
        if (isFinishing) {
            return
        }
        loadingDialog.close()
    }

    override fun showToastMsg(msg: String) {
        showToast(msg)
    }

    override fun onDestroy() {
        // This checks the dialog directly, because dismissLoading returns early once the activity
        // is finishing.
        if (loadingDialog.isShowing) {
            loadingDialog.close()
        }
        super.onDestroy()
        presenter?.clear()
    }

    override fun finishActivity() {
        finish()
    }

    override fun finish() {
        dismissLoading()
        super.finish()
    }
}
