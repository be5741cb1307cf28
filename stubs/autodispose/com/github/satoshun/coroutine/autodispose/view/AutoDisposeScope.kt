// Stand-in for coroutine-autodispose (com.github.satoshun.coroutine.autodispose), which no
// registry here serves: a coroutine scope of a view, on the main thread, cancelled when the view
// is detached from its window.
package com.github.satoshun.coroutine.autodispose.view

import android.view.View
import java.util.WeakHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

private val scopes = WeakHashMap<View, CoroutineScope>()

val View.autoDisposeScope: CoroutineScope
    get() {
        scopes[this]?.let { return it }
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        scopes[this] = scope
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            override fun onViewDetachedFromWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                scopes.remove(v)
                scope.cancel()
            }
        })
        return scope
    }
