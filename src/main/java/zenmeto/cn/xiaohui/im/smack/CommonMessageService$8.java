package zenmeto.cn.xiaohui.im.smack;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;

import org.jivesoftware.smack.packet.Message;

/**
 * On success, saves and broadcasts the stanza for the client's XMPP account, then notifies the
 * listener.
 */
class CommonMessageService$8 extends AbstractNormalXMPPMessageListener {
    final /* synthetic */ CommonMessageService this$0;
    final /* synthetic */ SmackClient val$smackClient;
    final /* synthetic */ AbstractIMMessageService.MessageCallbackListener val$messageCallbackListener;

    CommonMessageService$8(CommonMessageService this$0, final SmackClient val$smackClient, final AbstractIMMessageService.MessageCallbackListener val$messageCallbackListener) {
        this.this$0 = this$0;
        this.val$smackClient = val$smackClient;
        this.val$messageCallbackListener = val$messageCallbackListener;
    }

    @Override
    public void callback(int code, String stanzaId, int type, Message packet) {
        // Both outcomes share one int callback: success passes the type value, failure passes the
        // send-failed string resource id.
        if (code == 0) {
            this.this$0.saveAndBroadcastSuccess(stanzaId, this.val$smackClient.xmppAccount);
            this.val$messageCallbackListener.callback(type);
        } else {
            LogUtils.e("CommonMessageService", "send message failed");
            this.val$messageCallbackListener.callback(R.string.user_im_send_failed);
        }
    }
}
