package zenmeto.cn.xiaohui.push.huaweipush.agent.push.handler;

import zenmeto.cn.xiaohui.push.huaweipush.agent.common.ICallbackCode;

/**
 * Enable receive normal message callback
 *
 */

public interface EnableReceiveNormalMsgHandler extends ICallbackCode {
}
