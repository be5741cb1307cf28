package com.lanvalor.xhbase.mvvm

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.lanvalor.xhbase.utils.LoadingUtils
import java.lang.reflect.ParameterizedType

/**
 * A fragment on a view model (the subclass's first type argument): it inflates layoutId(), runs
 * initData() once the view is there, and initLazyData() the first time the fragment is resumed
 * (shown); the view model's loading state shows the loading dialog, its errors go to doOnError.
 */
abstract class MvvmFragment<VM : MvvmViewModel> : Fragment() {

    protected lateinit var mContext: Context
    protected var rootView: View? = null
    protected val TAG = javaClass.simpleName
    private var isLazyLoaded = false

    protected abstract fun layoutId(): Int
    protected abstract fun initData()
    protected abstract fun initLazyData()

    @Suppress("UNCHECKED_CAST")
    protected val mViewModel: VM by lazy {
        ViewModelProvider(this).get((javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>)
    }

    protected fun vmRun(block: VM.() -> Unit) = mViewModel.let(block)

    open fun doOnError(msg: String) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId(), container, false).also { rootView = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mContext = requireContext()
        vmRun {
            this@MvvmFragment.lifecycle.addObserver(this)
            errorData.observe(viewLifecycleOwner) { doOnError(it) }
            loadingData.observe(viewLifecycleOwner) { LoadingUtils.show(mContext, it) }
        }
        initData()
    }

    override fun onResume() {
        super.onResume()
        if (!isLazyLoaded) {
            isLazyLoaded = true
            initLazyData()
        }
    }
}
