package zenmeto.cn.xiaohui.bean.event;

import java.util.List;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;

/**
 * Messages whose shown state changed (a quoted message was withdrawn or deleted), which open chat screens redraw.
 */
public class UpdateAbsMessageEvent {
    private List<AbstractIMMessage> messageList;

    public List<AbstractIMMessage> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<AbstractIMMessage> messageList) {
        this.messageList = messageList;
    }
}
