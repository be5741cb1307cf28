/*
 * Package-private check that treats null and zero-length CharSequences alike as empty.
 */
package zenmeto.com.xhbizlib.network.interceptor;

class TextUtils {

    static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
