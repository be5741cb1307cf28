/*
 * Returns true for a null or zero-length sequence; whitespace-only text counts as not empty.
 */
package com.lanvalor.xhcommonlib.interceptor;

/**
 * 仿Android原生TextUtils。。只要他这个方法,就不要那么大的依赖。。
 */
class TextUtils {

    static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
