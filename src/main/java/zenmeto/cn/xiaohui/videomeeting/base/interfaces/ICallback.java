package zenmeto.cn.xiaohui.videomeeting.base.interfaces;

/**
 * Result callback of the meeting service's asynchronous operations (HTTP calls, signalling,
 * media). code carries a RESULT id or the server's own code.
 */
public interface ICallback<T> {

    enum RESULT {
        SUCCESS(0),
        ERROR(-1);

        private final int id;

        RESULT(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    void onSuccess(int code, String message, T data);

    void onError(int errCode, String errMessage);
}
