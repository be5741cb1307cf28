/*
 * Turns the outcome of a group XMPP send into one int for a MessageCallbackListener. The captured
 * service and SmackClient are used only on success. In that case the stanza id and the client's
 * xmppAccount reach saveAndBroadcastSuccess before the caller is told.
 */
package zenmeto.cn.xiaohui.im.smack;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;

import org.jivesoftware.smack.packet.Message;

class FileInfoGroupSendListener extends AbstractNormalXMPPMessageListener {
    final CommonMessageService service;
    final SmackClient smackClient;
    final AbstractIMMessageService.MessageCallbackListener messageCallbackListener;

    FileInfoGroupSendListener(CommonMessageService service, final SmackClient smackClient, final AbstractIMMessageService.MessageCallbackListener messageCallbackListener) {
        this.service = service;
        this.smackClient = smackClient;
        this.messageCallbackListener = messageCallbackListener;
    }

    @Override
    public void callback(int code, String stanzaId, int type, Message packet) {
        // A code of 0 means the send went through, and every other value takes the failure branch.
        if (code == 0) {
            this.service.saveAndBroadcastSuccess(stanzaId, this.smackClient.xmppAccount);
            // On success the callback gets the type the send passed in.
            this.messageCallbackListener.callback(type);
        } else {
            LogUtils.e("CommonMessageService", "send message failed");
            // Failure sends the string resource id through that same int slot.
            this.messageCallbackListener.callback(R.string.user_im_send_failed);
        }
    }
}
