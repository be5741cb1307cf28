package zenmeto.cn.xiaohui.im.smack;

import zenmeto.cn.xiaohui.R;

import org.jivesoftware.smack.packet.Message;

/**
 * reports a timeout or a send failure as a failed send
 */
public abstract class AbstractTimeoutAsFailedMessageListener extends BaseXMPPMessageListener {

    @Override
    public void timeout() {
        callFailed();
    }

    @Override
    public void sendFailedWithTryAgainOrNot() {
        callFailed();
    }

    /**
     * Never retries. Timeout and send failure both end with result code -2 and the send-failed
     * tip.
     */
    private void callFailed() {
        Message message = getMessage();
        callback(-2,message.getStanzaId(), R.string.user_im_send_failed,message);
    }
}
