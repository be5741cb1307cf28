/*
 * Carries a list of messages as one EventBus event; the list is whatever setMessageList last
 * stored and is null until it is called.
 */
package zenmeto.cn.xiaohui.im.bean;

import java.util.List;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;

/**
 * EventBus 事件：这些消息的已读人数有变化
 */
public class ReadMessageWrapper {
    private List<AbstractIMMessage> messageList;

    public List<AbstractIMMessage> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<AbstractIMMessage> messageList) {
        this.messageList = messageList;
    }
}
