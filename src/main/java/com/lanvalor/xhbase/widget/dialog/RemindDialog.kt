/*
 * Shows a reminder dialog and suspends the caller until it closes: confirm resumes with true,
 * while cancel, the back key or a dismissal resume with false. The Builder gathers texts, flags
 * and listeners, and build() hands that Builder to a new RemindDialog. The dialog reads it only in
 * initData, so the Builder must be set before the dialog is shown. Every button, key and dismiss
 * path calls the listener stored in that shared Builder.
 */
package com.lanvalor.xhbase.widget.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.lanvalor.xhbase.R
import com.lanvalor.xhbase.mvvm.MvvmDialogFragment
import com.lanvalor.xhbase.mvvm.MvvmViewModel
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

//带暂停协程的显示方法
suspend fun FragmentManager.showRemindDialog(
    title: String? = null,
    content: String? = null,
    cancelText: String? = null,
    confirmText: String? = null,
    htmlContent: String? = null,
    cancelable: Boolean = true,
    onlyConfirm: Boolean = false,
    canKeyBack: Boolean = false,  // 是否监听返回键
    canDismiss: Boolean = false,  // 是否监听对话框关闭
    gravity: Int = Gravity.CENTER,
    tag: String
) = suspendCancellableCoroutine<Boolean> { coroutine ->
    val dialog = RemindDialog.Builder()
        .apply {
            // Only given values reach the Builder, so a null argument keeps the layout's own text,
            // as with the button labels.
            if (title != null)
                setCustomTitle(title)
            if (content != null)
                setCustomContent(content)
            if (cancelText != null)
                setCustomCancelText(cancelText)
            if (confirmText != null)
                setCustomConfirmText(confirmText)
            if (htmlContent != null)
                setCustomHtmlContent(htmlContent)
            isCancelable(cancelable)
            isOnlyConfirm(onlyConfirm)
            setContentGravity(gravity)
            setOnConfirmListener { it.dismissAllowingStateLoss(); coroutine.resume(true) }
            setOnCancelListener { it.dismissAllowingStateLoss(); coroutine.resume(false) }
            // With both flags and cancelable false, only confirm (true) or cancel (false) resumes the caller.
            if(canKeyBack)
                // Dismissing from here also fires onDismiss, and so the dismiss listener; the
                // isCompleted checks keep the coroutine from being resumed twice.
                setOnKeyBackListener { it.dismissAllowingStateLoss(); if(!coroutine.isCompleted) coroutine.resume(false) }
            // A cancelable dialog can be closed without any button, so its dismissal must resume
            // the caller with false or the caller would wait forever.
            if(canDismiss || cancelable)
                setOnDismissListener { it.dismissAllowingStateLoss(); if(!coroutine.isCompleted) coroutine.resume(false) }
        }
        .build()

    dialog.showAllowingState(this, tag)
}

/**
 * A reminder dialog: a title, a text (or HTML) content, and a confirm and a cancel button (only
 * confirm with onlyConfirm); each button hands the dialog to its listener, which dismisses it.
 * The back key and the dialog's dismissal go to their own listeners when set.
 */
class RemindDialog : MvvmDialogFragment<MvvmViewModel>() {
    /**
     * This is an empty default until build() swaps in the caller's Builder.
     */
    private var builder = Builder()

    override fun layoutId(): Int = R.layout.dialog_remind

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Made again by the system (a rotation, a restored process), the dialog has an empty
        // builder: its texts and listeners are lost, and the caller that awaited it went with its
        // screen. It is not shown again.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    /**
     * The dialog width is 80% of the screen width, for example 1080 px gives 864 px.
     */
    override val layoutWidth: Int get() = (resources.displayMetrics.widthPixels * 0.8).toInt()
    override val cancelable: Boolean get() = builder.cancelable
    /**
     * The back key is left to this dialog only when a back listener exists; the listener at the
     * end of initData handles it.
     */
    override val keyBackCancelable: Boolean get() = builder.onKeyBack != null

    override fun initData() {
        val root = requireView()
        root.findViewById<TextView>(R.id.tvRemindTitle).apply {
            text = builder.title
            // A null or empty title hides the title view, so the content moves up.
            visibility = if (builder.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        root.findViewById<TextView>(R.id.tvRemindContent).apply {
            // HTML content, when set, takes the place of plain content.
            text = builder.htmlContent?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) } ?: builder.content
            gravity = builder.gravity
        }
        root.findViewById<TextView>(R.id.tvRemindConfirm).apply {
            builder.confirmText?.let { text = it }
            // With no listener, the click just dismisses the dialog; a listener that is set must
            // dismiss the dialog itself.
            setOnClickListener { builder.onConfirm?.onConfirm(this@RemindDialog) ?: dismissAllowingStateLoss() }
        }
        root.findViewById<TextView>(R.id.tvRemindCancel).apply {
            builder.cancelText?.let { text = it }
            // With onlyConfirm, the cancel button is hidden, which leaves confirm as the only
            // button.
            visibility = if (builder.onlyConfirm) View.GONE else View.VISIBLE
            setOnClickListener { builder.onCancel?.onCancel(this@RemindDialog) ?: dismissAllowingStateLoss() }
        }
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && builder.onKeyBack != null) {
                // Returning true consumes the key, which keeps the dialog's default back handling
                // from also closing it.
                builder.onKeyBack?.invoke(this)
                true
            } else false
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs on every dismissal, including the ones started by the buttons and the back
        // key, after the base class has handled it.
        builder.onDismiss?.invoke(this)
    }

    class Builder {
        internal var title: String? = null
        internal var content: String? = null
        internal var htmlContent: String? = null
        internal var cancelText: String? = null
        internal var confirmText: String? = null
        internal var cancelable = true
        internal var onlyConfirm = false
        internal var gravity = Gravity.CENTER
        internal var onConfirm: OnConfirmListener? = null
        internal var onCancel: OnCancelListener? = null
        internal var onKeyBack: ((DialogFragment) -> Unit)? = null
        internal var onDismiss: ((DialogFragment) -> Unit)? = null

        fun setCustomTitle(title: String) = apply { this.title = title }
        fun setCustomContent(content: String) = apply { this.content = content }
        fun setCustomHtmlContent(htmlContent: String) = apply { this.htmlContent = htmlContent }
        fun setCustomCancelText(cancelText: String) = apply { this.cancelText = cancelText }
        fun setCustomConfirmText(confirmText: String) = apply { this.confirmText = confirmText }
        fun isCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun isOnlyConfirm(onlyConfirm: Boolean) = apply { this.onlyConfirm = onlyConfirm }
        fun setContentGravity(gravity: Int) = apply { this.gravity = gravity }
        fun setOnConfirmListener(listener: OnConfirmListener) = apply { onConfirm = listener }
        fun setOnCancelListener(listener: OnCancelListener) = apply { onCancel = listener }
        fun setOnKeyBackListener(listener: (DialogFragment) -> Unit) = apply { onKeyBack = listener }
        fun setOnDismissListener(listener: (DialogFragment) -> Unit) = apply { onDismiss = listener }

        /**
         * The dialog keeps a reference to this Builder, so later setter calls on the same Builder
         * still change what initData reads.
         */
        fun build() = RemindDialog().also { it.builder = this }
    }
}
