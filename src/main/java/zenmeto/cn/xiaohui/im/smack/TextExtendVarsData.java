/*
 * Bundles the create time, message type and target address that getMessageExtrasPlus needs into
 * one mutable holder. The fields are package-visible and also exposed through getters and setters.
 * getMessageExtrasPlus calls startsWith on the target when the current user has a robot name, so
 * the target should be non-null in that case.
 */
package zenmeto.cn.xiaohui.im.smack;

import zenmeto.com.xhdatabaselib.entity.im.MessageType;

public class TextExtendVarsData {
    Long time;
    MessageType messageType;
    String targetAtDomain;

    public TextExtendVarsData(Long time, MessageType messageType, String targetAtDomain) {
        this.time = time;
        this.messageType = messageType;
        this.targetAtDomain = targetAtDomain;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public String getTargetAtDomain() {
        return targetAtDomain;
    }

    public void setTargetAtDomain(String targetAtDomain) {
        this.targetAtDomain = targetAtDomain;
    }
}
