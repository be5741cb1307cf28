package zenmeto.cn.xiaohui.user.message;

import java.util.Date;

/**
 * One system message of the user: its id, whether it was read, its text and when it was sent.
 */
public class Message {
    private int msgId;
    private boolean read;
    private String content;
    private Date time;

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
