/*
 * Wraps URL form encoding and decoding with UTF-8. If the charset is rejected, the input comes
 * back unchanged.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * <p>
 * description：String 的工具类
 * </p>
 */
public class StringUtils {

    public static String encodeURLToUTF8(String val) {
        try {
            return URLEncoder.encode(val, "utf8");
        } catch (UnsupportedEncodingException e) {
            //空处理
        }
        return val;
    }


    public static String decodeURLToUTF8(String val) {
        // Null or empty input is returned as is, without reaching URLDecoder.
        if (TextUtils.isEmpty(val)) return val;
        try {

            // Form decoding turns '+' into a space and %XX escapes into UTF-8 bytes, so "a%20b+c"
            // becomes "a b c".
            return URLDecoder.decode(val, "utf8");


        } catch (UnsupportedEncodingException e) {
            //空处理

        }
        return val;
    }
}
