/*
 * Generic callback that receives a return code together with a typed result.
 */
package zenmeto.cn.xiaohui.push.huaweipush.agent.common;

/**
 * Result callback
 *
 */
public interface ICallbackResult<R> {
    void onResult(int rtnCode, R result);
}
