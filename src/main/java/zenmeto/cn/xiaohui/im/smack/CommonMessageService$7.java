package zenmeto.cn.xiaohui.im.smack;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.log.LogUtils;

import org.jivesoftware.smack.packet.Message;

/**
 * Send listener that reports only success, using the captured val$sMessage.
 */
class CommonMessageService$7 extends AbstractNormalXMPPMessageListener {
    final /* synthetic */ CommonMessageService this$0;
    final /* synthetic */ AbstractIMMessageService.MessageResultListener val$messageResultListener;
    final /* synthetic */ AbstractIMMessage val$sMessage;

    CommonMessageService$7(CommonMessageService this$0, final AbstractIMMessageService.MessageResultListener val$messageResultListener, final AbstractIMMessage val$sMessage) {
        this.this$0 = this$0;
        this.val$messageResultListener = val$messageResultListener;
        this.val$sMessage = val$sMessage;
    }

    @Override
    public void callback(int code, String stanzaId, int type, Message message) {
        // A nonzero code is only logged; the result listener is never called on failure.
        if (code == 0) {
            this.this$0.sendMessageSuccess(this.val$messageResultListener, this.val$sMessage);
        } else {
            LogUtils.w("CommonMessageService", "send message failed:" + code);
        }
    }
}
