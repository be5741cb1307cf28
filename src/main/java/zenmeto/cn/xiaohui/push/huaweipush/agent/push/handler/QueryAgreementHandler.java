package zenmeto.cn.xiaohui.push.huaweipush.agent.push.handler;

import zenmeto.cn.xiaohui.push.huaweipush.agent.common.ICallbackCode;

/**
 * Query update push privacy agreement result callback
 *
 */
public interface QueryAgreementHandler extends ICallbackCode {
}
