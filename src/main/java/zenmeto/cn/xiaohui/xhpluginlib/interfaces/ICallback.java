package zenmeto.cn.xiaohui.xhpluginlib.interfaces;

/**
 * The answer to a plugin's call into the host: a code (0 is success), a message and the data.
 */
public interface ICallback<T> {
    void onCall(int code, String msg, T data);
}
