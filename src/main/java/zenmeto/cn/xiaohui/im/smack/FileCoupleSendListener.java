package zenmeto.cn.xiaohui.im.smack;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;

import org.jivesoftware.smack.packet.Message;

/**
 * Listener for one send attempt. It keeps the service, the result listener and the outgoing
 * message so the send result can be reported for that message.
 */
class FileCoupleSendListener extends AbstractNormalXMPPMessageListener {


    final AbstractIMMessageService service;
    final AbstractIMMessageService.MessageResultListener messageResultListener;
    final AbstractIMMessage sMessage;


    FileCoupleSendListener(
            final AbstractIMMessageService service,
            final AbstractIMMessageService.MessageResultListener listener,
            final AbstractIMMessage message) {
        super();
        this.service = service;
        this.messageResultListener = listener;
        this.sMessage = message;
    }

    @Override
    public void callback(final int code, final String stanzaId, final int messageResId, final Message message) {
        // Code 0 is the only success value. Any other code is only logged, and the result listener
        // is never called.
        if (0 == code) {
            service.commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
        } else {
            Log.e(service.TAG, "send message failed");
        }
    }
}
