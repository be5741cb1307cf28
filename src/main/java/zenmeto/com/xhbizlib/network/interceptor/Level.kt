package zenmeto.com.xhbizlib.network.interceptor

/**
 * The levels of the HTTP log, which are xhcommonlib's.
 */
typealias Level = com.lanvalor.xhcommonlib.interceptor.Level
