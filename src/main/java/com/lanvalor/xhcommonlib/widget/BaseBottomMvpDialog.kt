package com.lanvalor.xhcommonlib.widget

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.lanvalor.xhcommonlib.R
import com.lanvalor.xhcommonlib.activity.AbstractMvpDialog
import com.lanvalor.xhcommonlib.mvp.BasePresenter

/**
 * A dialog with its presenter that sits at the bottom of the screen at full width, as
 * BaseBottomDialog does: the layout comes from setContentView() and is wired in initData(view).
 */
abstract class BaseBottomMvpDialog<P : BasePresenter> : AbstractMvpDialog<P>() {

    @LayoutRes
    abstract fun setContentView(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(setContentView(), container, false)
    }

    fun isShowing(): Boolean = dialog?.isShowing == true

    /** The window height; full-width bottom dialogs wrap their content unless they say otherwise. */
    open fun getHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getHeight())
            it.setGravity(Gravity.BOTTOM)
            it.setWindowAnimations(R.style.BottomDialogAnim)
        }
    }
}
