/*
 * Handles the result of resending a chat message: on success it may report the send to a callback
 * URL, and on failure it only logs. The callback URL is requested only when the message is a
 * one-to-one message, its content is a forwarded URL and it was sent by the current user. sMessage
 * supplies the content, while imMessage supplies the callback URL.
 */
package zenmeto.cn.xiaohui.im.smack;

import zenmeto.cn.xiaohui.cloudaccount.CustomUrlCallbackUtil;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

import org.jivesoftware.smack.packet.Message;

class ResendMessageListener extends AbstractNormalXMPPMessageListener {
    final CommonMessageService service;
    final AbstractIMMessage sMessage;
    final AbstractIMMessage imMessage;
    final boolean isFromSelf;

    ResendMessageListener(CommonMessageService service, final AbstractIMMessage sMessage, final AbstractIMMessage imMessage, final boolean isFromSelf) {
        this.service = service;
        this.sMessage = sMessage;
        this.imMessage = imMessage;
        this.isFromSelf = isFromSelf;
    }

    @Override
    public void callback(int code, String stanzaId, int type, Message message) {
        // A code of 0 means the resend succeeded; any other code is treated as a repeated failure.
        if (code == 0) {
            LogUtils.v("CommonMessageService", "re-send chat message success:" + message);
            final AbstractIMMessageContent content = this.sMessage.getContent();
            // All three conditions must hold; forwarded URLs in other message kinds, or messages
            // from others, trigger no callback.
            if (this.imMessage instanceof CoupleChatMessage &&
                    content instanceof ImForwardUrlContent
                    && this.isFromSelf) {
                String sucCallbackUrl = ((CoupleChatMessage) this.imMessage).getSucCallbackUrl();
                // A null, empty or blank URL skips the request.
                if (StringUtils.isNotBlank(sucCallbackUrl)) {
                    CustomUrlCallbackUtil.requestSuccess(sucCallbackUrl);
                }
            }
        } else {
            // Failure is only logged; no further retry is scheduled here.
            LogUtils.e("CommonMessageService", "re-send chat message failed again:" + message);
        }
    }
}
