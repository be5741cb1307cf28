package zenmeto.cn.xiaohui.im.smack;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

import org.jivesoftware.smack.packet.Message;

/**
 * Send listener that reports the send's success or failure to the caller.
 */
class StickerForwardGroupSendListener extends AbstractNormalXMPPMessageListener {
    final CommonMessageService service;
    final AbstractIMMessageService.MessageResultListener messageResultListener;
    final AbstractIMMessage imMessage;

    StickerForwardGroupSendListener(CommonMessageService service, final AbstractIMMessageService.MessageResultListener messageResultListener, final AbstractIMMessage imMessage) {
        this.service = service;
        this.messageResultListener = messageResultListener;
        this.imMessage = imMessage;
    }

    @Override
    public void callback(int code, String stanzaId, int type, Message message) {
        // Code 0 goes to sendMessageSuccess; otherwise the message is marked failed and the
        // listener receives the send-failed string resource id and the same message.
        if (code == 0) {
            this.service.sendMessageSuccess(this.messageResultListener, this.imMessage);
        } else {
            LogUtils.w("CommonMessageService", "send message failed:" + code);
            this.imMessage.setStatus(IMMessageStatus.send_fail);
            this.messageResultListener.callback(R.string.user_im_send_failed, this.imMessage);
        }
    }
}
