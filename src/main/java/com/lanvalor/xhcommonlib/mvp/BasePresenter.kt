package com.lanvalor.xhcommonlib.mvp

import android.os.Bundle

/**
 * What the MVP screens call on their presenter: the screen's extras, and the end of its
 * subscriptions (clear), which reset undoes.
 */
interface BasePresenter {
    fun initData(bundle: Bundle?)
    fun isFinished(): Boolean
    fun reset()
    fun clear()
}
