package zenmeto.cn.xiaohui.im.smack;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.log.LogUtils;

import org.jivesoftware.smack.packet.Message;

/**
 * Send listener that reports only success to the caller.
 */
class CommonMessageService$5 extends AbstractNormalXMPPMessageListener {
    final /* synthetic */ CommonMessageService this$0;
    final /* synthetic */ AbstractIMMessageService.MessageResultListener val$messageResultListener;
    final /* synthetic */ AbstractIMMessage val$imMessage;

    CommonMessageService$5(CommonMessageService this$0, final AbstractIMMessageService.MessageResultListener val$messageResultListener, final AbstractIMMessage val$imMessage) {
        this.this$0 = this$0;
        this.val$messageResultListener = val$messageResultListener;
        this.val$imMessage = val$imMessage;
    }

    @Override
    public void callback(int code, String stanzaId, int type, Message message) {
        // A nonzero code is only logged; the result listener is never called, so its caller gets
        // no failure notice.
        if (code == 0) {
            this.this$0.sendMessageSuccess(this.val$messageResultListener, this.val$imMessage);
        } else {
            LogUtils.w("CommonMessageService", "send message failed:" + code);
        }
    }
}
