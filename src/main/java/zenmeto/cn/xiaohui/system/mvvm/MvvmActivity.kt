package zenmeto.cn.xiaohui.system.mvvm

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.lanvalor.xhbase.mvvm.MvvmViewModel
import com.lanvalor.xhbase.utils.LoadingUtils
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import java.lang.reflect.ParameterizedType

/**
 * Base of the MVVM screens: the subclass gives its layout and fills it in initData; the view model
 * is made from the subclass's type argument, its failures go to doOnError and its loading flag
 * shows the loading dialog.
 */
abstract class MvvmActivity<VM : MvvmViewModel> : BaseNeedLoginBizActivity() {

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
}
