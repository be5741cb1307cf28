package com.lanvalor.xhcommonlib.utils

/**
 * [whenTrue] if this is true, else [whenFalse].
 */
fun <T> Boolean.whatIf(whenTrue: T, whenFalse: T): T = if (this) whenTrue else whenFalse
