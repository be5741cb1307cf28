package zenmeto.cn.xiaohui.xhnetlib.deprecated;

/**
 * Failure of a business call: the server's (or the local) error code and message.
 */
public interface BizFailListener {
    void callback(int code, String msg);
}
