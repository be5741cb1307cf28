package zenmeto.cn.xiaohui.xhnetlib.deprecated;

/**
 * Success or failure callback of a JsonRestRequest: receives the parsed server reply.
 */
public interface ReqCallback {
    void callback(JsonRestResponse response);
}
