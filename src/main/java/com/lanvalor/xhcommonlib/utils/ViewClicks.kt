/*
 * Turns each view's clicks into a flow, keeps at most one click per 500 ms window with sample, and
 * runs the handler in a coroutine launched in that view's autoDisposeScope. All three variants
 * share the interval in ClicksConsts. The multi-view forms give each view its own collector, so
 * calling one twice on the same view makes every kept click fire twice.
 */
package com.lanvalor.xhcommonlib.utils

import android.view.View
import com.github.satoshun.coroutine.autodispose.view.autoDisposeScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.sample
import reactivecircus.flowbinding.android.view.clicks

/**
 * 防抖动点击事件
 */

fun View.setOnClickThrottleFirst(block: (View) -> Unit) {
    // sample emits only the latest click seen in each 500 ms period, at the end of that period, so
    // a burst of taps becomes a single call.
    clicks()
        .sample(ClicksConsts.clicksDuration)
        .flowOn(Dispatchers.Main)
        .onEach {
            block(this)
        }.launchIn(this.autoDisposeScope)
}


fun View.OnClickListener.setOnClickThrottleFirst(vararg ids: View?) {
    ids.filterNotNull().forEach { view ->
        view.clicks()
            .sample(ClicksConsts.clicksDuration)
            .flowOn(Dispatchers.Main)
            .onEach {
                onClick(view)
            }
            .launchIn(view.autoDisposeScope)
    }
}

fun setOnClickThrottleFirst(ids: Array<View>, block: (View) -> Unit) {
    ids.filterNotNull().forEach { view ->
        view.clicks()
            .sample(ClicksConsts.clicksDuration)
            .flowOn(Dispatchers.Main)
            .onEach {
                block.invoke(view)
            }
            .launchIn(view.autoDisposeScope)
    }
}

internal object ClicksConsts {

    // 设置防抖动的时间间隔
    const val clicksDuration: Long = 500L
}
