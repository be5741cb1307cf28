/*
 * Handler helpers that post a lambda after a delay or at an uptime, optionally tagged with a
 * token, and return the Runnable so the caller can cancel it.
 */
package com.lanvalor.xhcommonlib.utils

import android.os.Handler
import android.os.Message

@PublishedApi
internal fun Handler.postDelayedWithToken(runnable: Runnable, token: Any?, delayInMillis: Long) {
    val message = Message.obtain(this, runnable)
    // The token in obj lets removeCallbacksAndMessages(token) drop this message.
    message.obj = token
    sendMessageDelayed(message, delayInMillis)
}

internal fun Handler.postDelayed(delayInMillis: Long, token: Any? = null, action:() -> Unit): Runnable {
    val runnable = Runnable(action)
    if (token == null) {
        postDelayed(runnable, delayInMillis)
    } else {
        postDelayedWithToken(runnable, token, delayInMillis)
    }
    return runnable
}

internal fun Handler.postAtTime(uptimeMillis: Long, token: Any? = null, action: () -> Unit): Runnable {
    val runnable = Runnable(action)
    // uptimeMillis is on the SystemClock.uptimeMillis clock; a null token is passed straight
    // through.
    postAtTime(runnable, token, uptimeMillis)
    return runnable
}
