package zenmeto.cn.xiaohui.xhnetlib.deprecated;

/**
 * Success of a business call, with its result.
 */
public interface BizResultListener<T> {
    void callback(T t);
}
