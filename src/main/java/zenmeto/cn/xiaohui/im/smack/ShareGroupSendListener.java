/*
 * Reports a group share send to a MessageResultListener through one of two paths. Code 0 is handed
 * to the service's sendMessageSuccess together with the captured message. Any other code is logged
 * as a warning, and then R.string.user_im_send_failed goes to the listener along with the message.
 */
package zenmeto.cn.xiaohui.im.smack;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.log.LogUtils;

import org.jivesoftware.smack.packet.Message;

class ShareGroupSendListener extends AbstractNormalXMPPMessageListener {
    final CommonMessageService service;
    final AbstractIMMessageService.MessageResultListener messageResultListener;
    final AbstractIMMessage imMessage;

    ShareGroupSendListener(CommonMessageService service, final AbstractIMMessageService.MessageResultListener messageResultListener, final AbstractIMMessage imMessage) {
        this.service = service;
        this.messageResultListener = messageResultListener;
        this.imMessage = imMessage;
    }

    @Override
    public void callback(int code, String stanzaId, int type, Message message) {
        // Only a zero code is treated as a successful send.
        if (code == 0) {
            this.service.sendMessageSuccess(this.messageResultListener, this.imMessage);
        } else {
            LogUtils.w("CommonMessageService", "send message failed:" + code);
            // The failure path leaves the captured message's status untouched.
            this.messageResultListener.callback(R.string.user_im_send_failed, this.imMessage);
        }
    }
}
