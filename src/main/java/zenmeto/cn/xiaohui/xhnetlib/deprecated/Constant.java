/*
 * Fixed Chinese error texts shown for oversized data, unknown errors, server connection problems
 * and no network.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated;

/**
 * @desc : http请求返回error情况的固定说明
 */
public class Constant {

    public static final String SYS_ERROR_DATA_TOO_LARGE = "数据太大，无法解析";
    public static final String SYS_ERROR_UNKNOWN = "系统出现了异常";
    public static final String SYS_ERROR_NETWORK = "和服务器连接出现了问题";
    public static final String SYS_NETWORK_NOT_CONNECTED = "网络连接不可用";
}
