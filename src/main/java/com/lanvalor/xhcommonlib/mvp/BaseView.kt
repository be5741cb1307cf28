package com.lanvalor.xhcommonlib.mvp

import android.content.Context

interface BaseView {
    /**
     * Read once when the presenter is built and kept for its lifetime.
     */
    fun getIContext(): Context
    fun showLoading(loadingMsg: String)
    fun dismissLoading()
    fun showToastMsg(msg: String)
    fun finishActivity()
}
