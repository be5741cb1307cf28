/*
 * Base DialogFragment for MVP screens. In onCreate the presenter is built and given the fragment
 * arguments. The layout is inflated in onCreateView, then initView and initData run once the view
 * exists, and reloadDataFromResume runs on every resume. Loading feedback goes through a lazily
 * created dialog tied to the host activity and is skipped once that activity is finishing or
 * destroyed. The presenter is cleared both when the view is destroyed and when the fragment is
 * destroyed.
 */
package zenmeto.cn.xiaohui.activity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import com.lanvalor.xhcommonlib.utils.Log

import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.utils.LoadingDialog

abstract class BaseXiaoHuiMvpDialogFragment<P : BasePresenter> : DialogFragment(), BaseView {

    protected lateinit var mRootView: View
    protected val loadingDialog: LoadingDialog by lazy(LazyThreadSafetyMode.NONE) { LoadingDialog(activity) }

    protected lateinit var presenter: P

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the presenter already holds the arguments by the time
        // any later callback reaches it.
        presenter = initPresenter()
        arguments?.let {
            presenter.initData(it)
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * 初始化presenter
     */
    abstract fun initPresenter(): P

    /**
     * 交由子类加载数据
     */
    abstract fun initData()

    abstract fun initView(rootView: View)

    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * 初始化 Fragment的框架VIEW
     *
     * @return 将要填充到布局的view
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = layoutInflater.inflate(getLayoutId(), container, false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(mRootView)
        initData()
    }

    abstract fun reloadDataFromResume()

    override fun onResume() {
        super.onResume()
        reloadDataFromResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.clear()
        // dismissLoading reads loadingDialog, so this creates the dialog here if it was never
        // used.
        dismissLoading()
    }

    override fun getIContext(): Context {
        // Starts from the application context. If the fragment is detached, activity is null and
        // requireContext throws, so the catch leaves this fallback in place.
        var iContext:Context = XiaohuiApp.appContext
        try {
            iContext = activity ?: requireContext()
        }catch (e:Exception){
            Log.e("TryExt","tryCatch: ",e)
        }
        return iContext
    }

    override fun showLoading(loadingMsg: String) {
        activity?.apply {
            if (this.isFinishing || this.isDestroyed) {
                return
            }
            // A dialog that is already showing is closed first, then shown again with the new
            // message.
            if (loadingDialog.isShowing) {
                loadingDialog.close()
            }
            loadingDialog.setMessage(loadingMsg)
            loadingDialog.show()
        }
    }

    override fun dismissLoading() {
        activity?.apply {
            // The return leaves dismissLoading itself because apply is inlined. Nothing happens
            // when the activity is null, finishing or destroyed.
            if (this.isFinishing || this.isDestroyed) {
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
        presenter.clear()
    }

    override fun finishActivity() {
        activity?.finish()
    }


}
