package zenmeto.cn.xiaohui.callback;

/**
 * Callback of an asynchronous job: it starts, then completes with a result or fails with a message.
 */
public interface CommonCallBack<T> {
    void onStart();

    void onComplete(T result);

    void onError(String error);
}
