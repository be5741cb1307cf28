package zenmeto.cn.xiaohui.bean;

/**
 * One message in a read-receipt IQ: the message, its conversation ("chat" with a user, or
 * "groupchat" with a room) and, in answers, how many have read it.
 */
public class ReaderIQBean {
    private String id;
    private String messageId;
    private String type;
    private int count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
