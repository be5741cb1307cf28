/*
 * An event that carries a conversation's target address. The static helper builds it and posts it
 * on the default EventBus.
 */
package zenmeto.cn.xiaohui.im;

import org.greenrobot.eventbus.EventBus;

public class UpdateConversationEvent {
    public String targetAtDomain;

    public String getTargetAtDomain() {
        return targetAtDomain;
    }

    public void setTargetAtDomain(String targetAtDomain) {
        this.targetAtDomain = targetAtDomain;
    }

    /**
     * Posts synchronously through EventBus.getDefault(), so subscribers receive it on EventBus's
     * usual delivery thread rules for their mode.
     */
    public static void updateConversation(String targetAtDomain) {
        UpdateConversationEvent updateConversationEvent = new UpdateConversationEvent();
        updateConversationEvent.setTargetAtDomain(targetAtDomain);
        EventBus.getDefault().post(updateConversationEvent);
    }

    @Override
    public String toString() {
        return "UpdateConversationEvent{" +
                "targetAtDomain='" + targetAtDomain + '\'' +
                '}';
    }
}
