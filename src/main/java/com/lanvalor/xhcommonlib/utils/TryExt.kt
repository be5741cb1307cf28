package com.lanvalor.xhcommonlib.utils

import zenmeto.cn.xiaohui.log.LogUtils

/**
 * Logs, at verbose level, which method called the named one: for tracing where work is handed
 * to threads.
 */
fun getCallInfo(tag: String, name: String) {
    val caller = Thread.currentThread().stackTrace.getOrNull(4)
    LogUtils.v(tag, "$name called from ${caller?.className}.${caller?.methodName}:${caller?.lineNumber}")
}
