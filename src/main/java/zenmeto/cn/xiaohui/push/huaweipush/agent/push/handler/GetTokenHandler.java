package zenmeto.cn.xiaohui.push.huaweipush.agent.push.handler;

import zenmeto.cn.xiaohui.push.huaweipush.agent.common.ICallbackCode;

/**
 * Get token callback
 *
 */
public interface GetTokenHandler extends ICallbackCode {
}
