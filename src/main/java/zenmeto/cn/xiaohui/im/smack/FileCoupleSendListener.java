/*
 * Reports the outcome of sending one IM message, which is fixed when the listener is built. A zero
 * result code passes the message to the service's common success handler; any other code marks it
 * failed and notifies the result listener.
 */
package zenmeto.cn.xiaohui.im.smack;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

import org.jivesoftware.smack.packet.Message;

class FileCoupleSendListener extends AbstractNormalXMPPMessageListener {


    final AbstractIMMessageService service;
    final AbstractIMMessageService.MessageResultListener messageResultListener;
    /**
     * callback reports on this stored message, not on the Message argument it receives.
     */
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
        // Code 0 goes to sendMessageSuccess; otherwise the message is marked failed and the
        // listener receives the send-failed string resource id and the same message.
        if (0 == code) {
            service.commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
        } else {
            Log.e(service.TAG, "send message failed");
            // The status is set before the listener runs, so the listener already sees send_fail.
            sMessage.setStatus(IMMessageStatus.send_fail);
            messageResultListener.callback(R.string.user_im_send_failed, sMessage);
        }
    }
}
