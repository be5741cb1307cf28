/*
 * Base for listeners tied to one outgoing Smack Message. It stores that message and a timeout
 * Runnable, leaves timeout and failure handling to subclasses, and sends results through callback
 * to two hooks that do nothing unless overridden.
 */
package zenmeto.cn.xiaohui.im.smack;

import org.jivesoftware.smack.packet.Message;

public abstract class BaseXMPPMessageListener {
    private Message message;
    /**
     * Only stored and handed back through setTimoutRunnable and getTimeoutRunnable; nothing in
     * this class runs it.
     */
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

    public abstract void sendFailedWithTryAgainOrNot();

    /**
     * The send's outcome: resultCode 0 is a success, anything else a failure with failTipId as
     * the tip to show.
     */
    public void callback(int resultCode,String stanzaId,int failTipId,Message message) {
        if (resultCode == 0) {
            callbackSuccessCode(stanzaId, message);
        } else {
            callbackFailCode(resultCode, stanzaId, failTipId, message);
        }
    }

    protected void callbackSuccessCode(String stanzaId, Message message) {
    }

    protected void callbackFailCode(int errorNo, String stanzaId, int failMsgRes, Message replyMessage) {
    }

}
