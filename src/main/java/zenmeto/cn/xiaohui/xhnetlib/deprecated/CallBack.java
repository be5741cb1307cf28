package zenmeto.cn.xiaohui.xhnetlib.deprecated;

/**
 * Hands a loaded value to the caller.
 */
public interface CallBack<T> {
    void onCallBack(T data);
}
