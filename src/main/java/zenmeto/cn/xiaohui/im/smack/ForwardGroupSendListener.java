package zenmeto.cn.xiaohui.im.smack;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.log.LogUtils;

import org.jivesoftware.smack.packet.Message;

/**
 * Send listener that reports only success, using the captured sMessage.
 */
class ForwardGroupSendListener extends AbstractNormalXMPPMessageListener {
    final CommonMessageService service;
    final AbstractIMMessageService.MessageResultListener messageResultListener;
    final AbstractIMMessage sMessage;

    ForwardGroupSendListener(CommonMessageService service, final AbstractIMMessageService.MessageResultListener messageResultListener, final AbstractIMMessage sMessage) {
        this.service = service;
        this.messageResultListener = messageResultListener;
        this.sMessage = sMessage;
    }

    @Override
    public void callback(int code, String stanzaId, int type, Message message) {
        // A nonzero code is only logged; the result listener is never called on failure.
        if (code == 0) {
            this.service.sendMessageSuccess(this.messageResultListener, this.sMessage);
        } else {
            LogUtils.w("CommonMessageService", "send message failed:" + code);
        }
    }
}
