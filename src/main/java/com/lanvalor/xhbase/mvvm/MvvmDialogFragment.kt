/*
 * Base dialog fragment that inflates a subclass layout, applies cancel and back-key rules when the
 * view is created, and sizes and places the window once the activity exists. The view model is
 * built lazily from the subclass's first type argument. It is added as a lifecycle observer and
 * its errorData and loadingData are routed to doOnError and LoadingUtils before initData runs.
 * onDestroyView removes the observer again.
 */
package com.lanvalor.xhbase.mvvm

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.lanvalor.xhbase.utils.LoadingUtils
import com.lanvalor.xhcommonlib.utils.intDp
import java.lang.reflect.ParameterizedType

abstract class MvvmDialogFragment<VM : MvvmViewModel> : DialogFragment() {

    protected lateinit var mContext: Context
    protected var rootView: View? = null
    protected val TAG = javaClass.simpleName

    protected open val animation: Int get() = 0
    protected abstract fun initData()

    protected abstract fun layoutId(): Int
    protected open val layoutWidth: Int get() = ViewGroup.LayoutParams.WRAP_CONTENT
    protected open val layoutHeight: Int get() = ViewGroup.LayoutParams.WRAP_CONTENT
    protected open val padding: Int get() = 0
    protected open val backgroundDrawable: ColorDrawable get() = ColorDrawable(0)
    protected open val gravity: Int get() = Gravity.CENTER
    protected open val windowFeature: Int get() = Window.FEATURE_NO_TITLE

    // true: touching outside the dialog cancels it
    protected open val outSideCancelable: Boolean get() = false

    // true: the dialog can be cancelled
    protected open val cancelable: Boolean get() = true
    /**
     * The back-key listener returns this value, so true consumes the back key and the dialog stays
     * open, while false leaves the key to the dialog's default handling.
     */
    protected open val keyBackCancelable: Boolean get() = false


    // The view model class is taken from the subclass's first type argument
    @Suppress("UNCHECKED_CAST")
    protected val mViewModel: VM by lazy {
        // The cast only works when the concrete class directly extends MvvmDialogFragment with a
        // concrete type argument. Otherwise the first access throws.
        val vm =
            ViewModelProvider(this).get((javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>)
        vm
    }

    protected fun vmRun(block: VM.() -> Unit) = mViewModel.let(block)

    open fun doOnError(msg: String) {}


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialog?.requestWindowFeature(windowFeature)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        Log.i(TAG, "onCreateView: ")
        dialog?.let {
            // This sets the fragment's own cancel flag alongside the dialog's flag, so both follow
            // the same value.
            isCancelable = cancelable
            it.requestWindowFeature(windowFeature)
            it.setCanceledOnTouchOutside(outSideCancelable)
            it.setCancelable(cancelable)
            it.setOnKeyListener { dialog, keyCode, event ->
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    return@setOnKeyListener keyBackCancelable
                } else false
            }
        }

        return inflater.inflate(layoutId(), container, false).also {
            rootView = it
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.i(TAG, "onViewCreated: ")
        // mContext is lateinit and is set only here, so reading it earlier, or when activity is
        // null, throws.
        activity?.let { mContext = it }
        // Any exception from building the view model, wiring observers or initData is printed and
        // swallowed, and the dialog still shows.
        runCatching {
            vmRun {
                // The observer is registered on the fragment lifecycle rather than the view
                // lifecycle, and onDestroyView balances it.
                this@MvvmDialogFragment.lifecycle.addObserver(this)
                errorData.observe(viewLifecycleOwner) {
                    doOnError(it)
                }
                loadingData.observe(viewLifecycleOwner) {
                    LoadingUtils.show(mContext, it)
                }
            }
            initData()
        }.onFailure { it.printStackTrace() }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.let { win ->
            win.setGravity(gravity)
            if (padding != 0) {
                // Padding is given in dp, so 16 becomes 16.intDp pixels on all four sides. A value
                // of 0 leaves the decor view's padding unchanged.
                val size = padding.intDp
                win.decorView.setPadding(size, size, size, size)
            }
            if (animation != 0)
                win.setWindowAnimations(animation)
            win.setBackgroundDrawable(backgroundDrawable)
            win.setLayout(layoutWidth, layoutHeight)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.i(TAG, "onDestroyView: ")
        // If onViewCreated failed before the model was built, reading mViewModel here creates it.
        lifecycle.removeObserver(mViewModel)
    }


    open fun showAllowingState(manager: FragmentManager) {
        // This passes the fragment's current tag, which is null before the fragment is first
        // added.
        showAllowingState(manager, tag)
    }

    open fun showAllowingState(manager: FragmentManager, tagStr: String? = null) {
        // The commit still succeeds after the state has been saved, but the dialog can be lost
        // when that state is restored.
        manager.beginTransaction().add(this, tagStr ?: this.tag).commitAllowingStateLoss()
    }



}
