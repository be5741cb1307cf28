/*
 * Carries four values together (an id string, a message, a result listener and a chat history
 * record) through plain getters and setters with no checks, and any field never set stays null.
 */
package zenmeto.cn.xiaohui.im;

import java.io.Serializable;

import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

public class BatchImageBean implements Serializable {

    private String id;
    private AbstractIMMessage imMessage;
    /**
     * Only held and returned here; nothing in this class calls the listener.
     */
    private AbstractIMMessageService.MessageResultListener messageResultListener;
    private ChatHistory chatHistory;

    public ChatHistory getChatHistory() {
        return chatHistory;
    }

    public void setChatHistory(ChatHistory chatHistory) {
        this.chatHistory = chatHistory;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public AbstractIMMessage getImMessage() {
        return imMessage;
    }

    public void setImMessage(AbstractIMMessage imMessage) {
        this.imMessage = imMessage;
    }

    public AbstractIMMessageService.MessageResultListener getMessageResultListener() {
        return messageResultListener;
    }

    public void setMessageResultListener(AbstractIMMessageService.MessageResultListener messageResultListener) {
        this.messageResultListener = messageResultListener;
    }

    /**
     * Prints all four fields through their own toString, so any field never set appears as null.
     */
    @Override
    public String toString() {
        return "BatchImageBean{" +
                "id='" + id + '\'' +
                ", imMessage=" + imMessage +
                ", messageResultListener=" + messageResultListener +
                ", chatHistory=" + chatHistory +
                '}';
    }
}
