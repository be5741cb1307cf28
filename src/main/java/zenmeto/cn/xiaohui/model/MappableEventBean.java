/*
 * Groups four optional parts, a chatlet icon, a reference trigger, a chatlet message and a list of
 * content callbacks, into one Serializable bean. It has getters and setters, and its toString
 * prints each part through that part's own toString.
 */
package zenmeto.cn.xiaohui.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also writes each non-null referenced bean, so those types must
 * be serializable too, or writing fails with NotSerializableException.
 */
public class MappableEventBean implements Serializable {
    private ChatletIconBean chatletIcon;
    private ReferenceTriggerBean referenceTrigger;
    private ChatletMessageBean chatletMessage;
    private List<ContentCallbackBean> contentCallback;

    public ChatletIconBean getChatletIcon() {
        return chatletIcon;
    }

    public void setChatletIcon(ChatletIconBean chatletIcon) {
        this.chatletIcon = chatletIcon;
    }

    public ReferenceTriggerBean getReferenceTrigger() {
        return referenceTrigger;
    }

    public void setReferenceTrigger(ReferenceTriggerBean referenceTrigger) {
        this.referenceTrigger = referenceTrigger;
    }

    public ChatletMessageBean getChatletMessage() {
        return chatletMessage;
    }

    public void setChatletMessage(ChatletMessageBean chatletMessage) {
        this.chatletMessage = chatletMessage;
    }

    /**
     * Returns the held list itself, so changes made through it affect this bean.
     */
    public List<ContentCallbackBean> getContentCallback() {
        return contentCallback;
    }

    public void setContentCallback(List<ContentCallbackBean> contentCallback) {
        this.contentCallback = contentCallback;
    }

    @Override
    public String toString() {
        return "MappableEventBean{" +
                "chatletIcon=" + chatletIcon +
                ", referenceTrigger=" + referenceTrigger +
                ", chatletMessage=" + chatletMessage +
                ", contentCallback=" + contentCallback +
                '}';
    }
}
