package zenmeto.cn.xiaohui.push.huaweipush.agent.common;

/**
 * Operation result callback
 *
 */
public interface ICallbackCode {
    /**
     * Callers report the outcome only as an integer code.
     */
    void onResult(int rst);
}
