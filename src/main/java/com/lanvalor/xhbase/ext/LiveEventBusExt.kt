/*
 * Shorthands for posting and observing LiveEventBus events by string key, with observation tied to
 * a LifecycleOwner's lifecycle.
 */
package com.lanvalor.xhbase.ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.jeremyliao.liveeventbus.LiveEventBus

fun <T> T.postLiveBus(key: String) {
    LiveEventBus.get<T>(key).post(this)
}


inline fun <reified T> LifecycleOwner.liveBusObserve(key: String, crossinline onChange: ((t: T) -> Unit)) {
    // The channel is typed by T::class.java, and each value is cast to T before it reaches
    // onChange.
    LiveEventBus.get(key, T::class.java).observe(this, Observer {
        onChange(it as T)
    })
}

// Posts value under key.
@JvmName("postLiveBusOf")
fun <T> postLiveBus(value: T, key: String) = value.postLiveBus(key)
