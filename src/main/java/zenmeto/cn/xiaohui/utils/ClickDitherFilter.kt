/*
 * Debounces View clicks by keeping the last click time and the minimum interval in the view's own
 * tags instead of in separate fields.
 */
package zenmeto.cn.xiaohui.utils

import android.view.View
import com.lanvalor.xhcommonlib.R

private var <T : View> T.clickLastTime
    get() = if (getTag(R.id.tag_click_dither) != null) getTag(R.id.tag_click_dither) as Long else 0
    set(value) = setTag(R.id.tag_click_dither, value)

private var <T : View> T.clickInterVal
    get() = if (getTag(R.id.tag_click_interval) != null) getTag(R.id.tag_click_interval) as Long else -1
    set(value) = setTag(R.id.tag_click_interval, value)

/**
 * 防重复点击（设置时间间隔，毫秒）
 */
fun <T : View> T.clickWithTrigger(interval: Long = 200L, method: (T) -> Unit) {
    clickInterVal = interval
    setOnClickListener {
        if (clickEnable()) {
            method(it as T)
        }
    }
}

private fun <T : View> T.clickEnable(): Boolean {
    var result = false
    with(System.currentTimeMillis()) {
        if ((this - clickLastTime) >= clickInterVal) {
            result = true
        }
        // Updated on every click, including rejected ones: with a 200 ms interval, clicks at 1000
        // and 1150 mean the second is ignored and the next must come at 1350 or later.
        clickLastTime = this
    }
    return result
}
