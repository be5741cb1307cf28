package zenmeto.cn.xiaohui.im.smack;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.log.LogUtils;

import org.jivesoftware.smack.packet.Message;

/**
 * Send listener that reports both success and failure to the caller.
 */
class CommonMessageService$11 extends AbstractNormalXMPPMessageListener {
    final /* synthetic */ CommonMessageService this$0;
    final /* synthetic */ AbstractIMMessageService.MessageResultListener val$messageResultListener;
    final /* synthetic */ AbstractIMMessage val$imMessage;

    CommonMessageService$11(CommonMessageService this$0, final AbstractIMMessageService.MessageResultListener val$messageResultListener, final AbstractIMMessage val$imMessage) {
        this.this$0 = this$0;
        this.val$messageResultListener = val$messageResultListener;
        this.val$imMessage = val$imMessage;
    }

    @Override
    public void callback(int code, String stanzaId, int type, Message message) {
        // Code 0 goes to sendMessageSuccess; otherwise the listener receives the send-failed
        // string resource id and the same message.
        if (code == 0) {
            this.this$0.sendMessageSuccess(this.val$messageResultListener, this.val$imMessage);
        } else {
            LogUtils.w("CommonMessageService", "send message failed:" + code);
            this.val$messageResultListener.callback(R.string.user_im_send_failed, this.val$imMessage);
        }
    }
}
