package com.lanvalor.xhcommonlib.interceptor;

/**
 * How much of each HTTP exchange LoggingInterceptor writes.
 */
public enum Level {
    /** Nothing. */
    NONE,
    /** Method, URL, response code and time. */
    BASIC,
    /** BASIC and the headers. */
    HEADERS,
    /** HEADERS and the bodies. */
    BODY
}
