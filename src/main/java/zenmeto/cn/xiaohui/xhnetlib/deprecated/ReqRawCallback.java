package zenmeto.cn.xiaohui.xhnetlib.deprecated;

/**
 * Completion callback of a JsonRestRequest: receives the raw response body.
 */
public interface ReqRawCallback {
    void callback(String response);
}
