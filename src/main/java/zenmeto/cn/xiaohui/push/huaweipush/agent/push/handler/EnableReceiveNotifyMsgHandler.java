package zenmeto.cn.xiaohui.push.huaweipush.agent.push.handler;

import zenmeto.cn.xiaohui.push.huaweipush.agent.common.ICallbackCode;

/**
 * Enable receive notification message callback
 *
 */

public interface EnableReceiveNotifyMsgHandler extends ICallbackCode {
}
