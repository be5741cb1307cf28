package zenmeto.cn.xiaohui.bean.event;

import java.util.List;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;

/**
 * The messages that another device of the user deleted (a sync_delete message), which open screens drop.
 */
public class SyncDeleteMessageEvent {
    private List<AbstractIMMessage> messageList;

    public List<AbstractIMMessage> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<AbstractIMMessage> messageList) {
        this.messageList = messageList;
    }
}
