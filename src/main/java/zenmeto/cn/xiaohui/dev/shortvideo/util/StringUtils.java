package zenmeto.cn.xiaohui.dev.shortvideo.util;

/**
 * Empty checks of the short-video code.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
