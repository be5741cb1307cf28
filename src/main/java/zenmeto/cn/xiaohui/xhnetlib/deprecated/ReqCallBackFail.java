package zenmeto.cn.xiaohui.xhnetlib.deprecated;

/**
 * Outcome of a request reported as a code and a message. Handed to a request as its fail callback,
 * it gets the code and message of the server's reply.
 */
public interface ReqCallBackFail extends ReqCallback {
    void callback(int errorCode, String errorMsg);

    @Override
    default void callback(JsonRestResponse response) {
        callback(response.code(), response.message());
    }
}
