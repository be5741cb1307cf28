package zenmeto.cn.xiaohui.push.huaweipush.agent.push.handler;

import zenmeto.cn.xiaohui.push.huaweipush.agent.common.ICallbackCode;

/**
 * Query push message result callback
 *
 */
public interface GetPushStateHandler extends ICallbackCode {

}
