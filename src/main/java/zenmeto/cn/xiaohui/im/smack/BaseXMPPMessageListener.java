package zenmeto.cn.xiaohui.im.smack;

import org.jivesoftware.smack.packet.Message;

/**
 * Holds the outgoing message and its timeout runnable. Subclasses decide what a timeout or a
 * failure does.
 */
public abstract class BaseXMPPMessageListener {
    private Message message;
    private Runnable timeoutRunnable;

    public void setMessage(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public abstract void timeout();


    public void setTimoutRunnable(Runnable timeoutRunnable) {
        this.timeoutRunnable=timeoutRunnable;
    }

    public Runnable getTimeoutRunnable() {
        return timeoutRunnable;
    }

    /**
     * Called when sending fails. The subclass decides whether to retry or report.
     */
    public abstract void sendFailedWithTryAgainOrNot();

    public abstract void callback(int resultCode,String stanzaId,int failTipId,Message message);

}
