package com.lanvalor.xhbase.widget.dialog

import android.view.Gravity
import androidx.fragment.app.FragmentManager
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
            // With both flags false, only confirm (true) or cancel (false) resumes the caller.
            if(canKeyBack)
                // Uses the same completion check, so the caller is resumed at most once.
                setOnKeyBackListener { it.dismissAllowingStateLoss(); if(!coroutine.isCompleted) coroutine.resume(false) }
            if(canDismiss)
                // Dismissal can follow a confirm or cancel that already resumed the caller, and
                // resuming twice throws, so the completion check is needed.
                setOnDismissListener { it.dismissAllowingStateLoss(); if(!coroutine.isCompleted) coroutine.resume(false) }
        }
        .build()

    // The caller stays suspended until a listener resumes it.
    dialog.showAllowingState(this, tag)
}
