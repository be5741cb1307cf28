package zenmeto.cn.xiaohui.xhwebrtclib;

/**
 * Result callback of the call library's asynchronous operations (HTTP, media, SDP).
 */
public interface ICallback<T> {

    enum RESULT {
        SUCCESS,
        ERROR
    }

    void onSuccess(int code, String msg, T data);

    void onError(int errCode, String errMessage);
}
