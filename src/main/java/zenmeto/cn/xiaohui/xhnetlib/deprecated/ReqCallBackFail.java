package zenmeto.cn.xiaohui.xhnetlib.deprecated;

/**
 * Outcome of a request reported as a code and a message.
 */
public interface ReqCallBackFail {
    void callback(int errorCode, String errorMsg);
}
