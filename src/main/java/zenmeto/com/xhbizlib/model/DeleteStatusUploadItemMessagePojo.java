package zenmeto.com.xhbizlib.model;

import java.io.Serializable;

/**
 * One deleted message in a delete-status upload: its id, its message type and, for a chatlet
 * message, the chatlet's name; result is the deletion's outcome (2 once it is done).
 */
public class DeleteStatusUploadItemMessagePojo implements Serializable {

    private String messageId;
    private String type;
    private String primaryInfo;
    private int result;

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

    public String getPrimaryInfo() {
        return primaryInfo;
    }

    public void setPrimaryInfo(String primaryInfo) {
        this.primaryInfo = primaryInfo;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
