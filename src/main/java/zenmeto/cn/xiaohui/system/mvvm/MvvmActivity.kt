package zenmeto.cn.xiaohui.system.mvvm

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.lanvalor.xhbase.mvvm.MvvmViewModel
import com.lanvalor.xhbase.utils.LoadingUtils
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import java.lang.reflect.ParameterizedType

/**
 * Base of the MVVM screens: the subclass gives its layout and fills it in initData; the view model
 * is made from the subclass's type argument, its failures go to doOnError and its loading flag
 * shows the loading dialog.
 */
abstract class MvvmActivity<VM : MvvmViewModel> : BaseNeedLoginBizActivity() {
    protected val tag: String = javaClass.simpleName
    protected val TAG: String get() = tag

    protected abstract fun layoutId(): Int

    protected abstract fun initData()

    @Suppress("UNCHECKED_CAST")
    protected val mViewModel: VM by lazy {
        ViewModelProvider(this).get((javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>)
    }

    protected fun vmRun(block: VM.() -> Unit) = mViewModel.let(block)

    open fun doOnError(msg: String) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
        vmRun {
            lifecycle.addObserver(this)
            errorData.observe(this@MvvmActivity) { doOnError(it) }
            loadingData.observe(this@MvvmActivity) { LoadingUtils.show(this@MvvmActivity, it) }
        }
        initData()
    }

    /** Titles the layout's toolbar (id "toolbar"), whose back arrow closes the screen; without one, the window. */
    protected fun setToolbar(title: CharSequence) {
        val toolbar = findViewById<Toolbar?>(resources.getIdentifier("toolbar", "id", packageName))
        if (toolbar == null) {
            setTitle(title)
            return
        }
        toolbar.title = title
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    protected fun setToolbar(@StringRes title: Int) = setToolbar(getString(title))

    /** The wallet screens' orange title and status bar. */
    protected fun reloadOrangeColor() = reloadPrimaryColor(ContextCompat.getColor(this, R.color.pay_orange))
}
