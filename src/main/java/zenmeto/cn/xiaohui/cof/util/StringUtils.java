package zenmeto.cn.xiaohui.cof.util;

/**
 * The notice board's name for the app's text helpers (zenmeto.cn.xiaohui.utils.StringUtils).
 */
public class StringUtils extends zenmeto.cn.xiaohui.utils.StringUtils {
}
