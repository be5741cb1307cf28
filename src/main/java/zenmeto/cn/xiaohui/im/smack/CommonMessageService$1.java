package zenmeto.cn.xiaohui.im.smack;

import zenmeto.cn.xiaohui.cloudaccount.CustomUrlCallbackUtil;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

import org.jivesoftware.smack.packet.Message;

/**
 * Listener for a re-sent chat message; on success it may request the success callback URL.
 */
class CommonMessageService$1 extends AbstractNormalXMPPMessageListener {
    final /* synthetic */ CommonMessageService this$0;
    final /* synthetic */ AbstractIMMessage val$sMessage;
    final /* synthetic */ AbstractIMMessage val$imMessage;
    final /* synthetic */ boolean val$isFromSelf;

    CommonMessageService$1(CommonMessageService this$0, final AbstractIMMessage val$sMessage, final AbstractIMMessage val$imMessage, final boolean val$isFromSelf) {
        this.this$0 = this$0;
        this.val$sMessage = val$sMessage;
        this.val$imMessage = val$imMessage;
        this.val$isFromSelf = val$isFromSelf;
    }

    @Override
    public void callback(int code, String stanzaId, int type, Message message) {
        // Code 0 means success; any other code is only logged, with no retry.
        if (code == 0) {
            LogUtils.v("CommonMessageService", "re-send chat message success:" + message);
            final AbstractIMMessageContent content = this.val$sMessage.getContent();
            // The URL is requested only for one-to-one messages sent by this user whose sent
            // content forwards a URL, and only when the URL is not blank.
            if (this.val$imMessage instanceof CoupleChatMessage &&
                    content instanceof ImForwardUrlContent
                    && this.val$isFromSelf) {
                String sucCallbackUrl = ((CoupleChatMessage) this.val$imMessage).getSucCallbackUrl();
                if (StringUtils.isNotBlank(sucCallbackUrl)) {
                    CustomUrlCallbackUtil.requestSuccess(sucCallbackUrl);
                }
            }
        } else {
            LogUtils.e("CommonMessageService", "re-send chat message failed again:" + message);
        }
    }
}
