package zenmeto.cn.xiaohui.fragment

/**
 * Called by ClockInFragment after a clock-in succeeds, so that its host reloads the history.
 */
fun interface OnClockInSuccessCallback {
    fun callback()
}
