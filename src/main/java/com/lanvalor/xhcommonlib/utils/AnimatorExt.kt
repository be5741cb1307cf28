/*
 * Attaches Animator listeners from lambdas. doOnEnd and doOnCancel each add an adapter that
 * overrides one callback, and addListener adds one listener that forwards all four callbacks.
 */
package com.lanvalor.xhcommonlib.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

fun Animator.doOnEnd(action: (Animator) -> Unit) {
    addListener(object : AnimatorListenerAdapter() {
        // Each call adds a new listener, so calling doOnEnd twice runs both actions.
        override fun onAnimationEnd(animation: Animator) = action(animation)
    })
}

fun Animator.doOnCancel(action: (Animator) -> Unit) {
    addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationCancel(animation: Animator) = action(animation)
    })
}

/** Adds one listener whose given actions run on the animator's end, start, cancel and repeat. */
fun Animator.addListener(
    onEnd: (Animator) -> Unit = {},
    onStart: (Animator) -> Unit = {},
    onCancel: (Animator) -> Unit = {},
    onRepeat: (Animator) -> Unit = {}
): Animator.AnimatorListener {
    val listener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) = onStart(animation)
        override fun onAnimationEnd(animation: Animator) = onEnd(animation)
        override fun onAnimationCancel(animation: Animator) = onCancel(animation)
        override fun onAnimationRepeat(animation: Animator) = onRepeat(animation)
    }
    addListener(listener)
    // The listener is returned so the caller can pass it to removeListener later; callbacks not
    // given run the empty defaults.
    return listener
}
