package com.lanvalor.xhcommonlib.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

fun Animator.doOnEnd(action: (Animator) -> Unit) {
    addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) = action(animation)
    })
}

fun Animator.doOnCancel(action: (Animator) -> Unit) {
    addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationCancel(animation: Animator) = action(animation)
    })
}
