package zenmeto.cn.xiaohui.xhnetlib.deprecated;

/**
 * Success of a business call whose result carries nothing the caller needs.
 */
public interface BizIgnoreResultListener {
    void callback();
}
