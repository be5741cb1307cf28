package zenmeto.cn.xiaohui.im.smack;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.log.LogUtils;

import org.jivesoftware.smack.packet.Message;

/**
 * Send listener that reports only success to the caller.
 */
class ChatletForwardCoupleSendListener extends AbstractNormalXMPPMessageListener {
    final CommonMessageService service;
    final AbstractIMMessageService.MessageResultListener messageResultListener;
    final AbstractIMMessage imMessage;

    ChatletForwardCoupleSendListener(CommonMessageService service, final AbstractIMMessageService.MessageResultListener messageResultListener, final AbstractIMMessage imMessage) {
        this.service = service;
        this.messageResultListener = messageResultListener;
        this.imMessage = imMessage;
    }

    @Override
    public void callback(int code, String stanzaId, int type, Message message) {
        // A nonzero code is only logged; the result listener is never called, so its caller gets
        // no failure notice.
        if (code == 0) {
            this.service.sendMessageSuccess(this.messageResultListener, this.imMessage);
        } else {
            LogUtils.w("CommonMessageService", "send message failed:" + code);
        }
    }
}
