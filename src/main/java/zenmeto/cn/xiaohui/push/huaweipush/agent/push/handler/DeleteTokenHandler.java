package zenmeto.cn.xiaohui.push.huaweipush.agent.push.handler;

import zenmeto.cn.xiaohui.push.huaweipush.agent.common.ICallbackCode;

/**
 * Delete token callback
 *
 */
public interface DeleteTokenHandler extends ICallbackCode {

}
