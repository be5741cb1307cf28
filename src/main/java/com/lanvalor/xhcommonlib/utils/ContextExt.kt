/*
 * Small Context helpers: ContextCompat resource lookups, inflating a layout with no parent, a
 * receiver that reports its matching actions, and running code on the main thread.
 */
package com.lanvalor.xhcommonlib.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat

internal fun Context.getCompatColor(@ColorRes id: Int) = ContextCompat.getColor(this, id)

internal fun Context.getCompatDrawable(@DrawableRes id: Int) = ContextCompat.getDrawable(this, id)

/**
 * With a null root and attachToRoot false, the view comes back unattached and its root layout
 * attributes get no LayoutParams.
 */
internal fun Context.layoutIdToView(@LayoutRes id: Int): View = LayoutInflater.from(this).inflate(id, null, false)

/**
 * 添加监听广播接受者
 */
internal fun Context.addReceiver(actions: Array<String>, callback: ((String) -> Unit)? = null): BroadcastReceiver {
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.run {
                // Only listed actions reach the callback, so action is non-null here and the !!
                // cannot throw.
                if (actions.contains(action)) {
                    callback?.invoke(action!!)
                }
            }
        }
    }
    val intent = IntentFilter()
    actions.forEach {
        intent.addAction(it)
    }
    // The caller owns the returned receiver and must pass it to unregisterReceiver.
    registerReceiver(receiver, intent)
    return receiver
}

/**
 * Runs [action] on the main thread: now when called there, else posted to it.
 */
fun Context.runOnUiThread(action: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) action() else Handler(Looper.getMainLooper()).post(action)
}

/**
 * Needed because the extension above also compiles to a static runOnUiThread(Context, Function0).
 */
@JvmName("runOnUiThreadOf")
fun runOnUiThread(context: Context, action: () -> Unit) = context.runOnUiThread(action)
