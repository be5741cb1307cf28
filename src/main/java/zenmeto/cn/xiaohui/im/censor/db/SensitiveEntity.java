package zenmeto.cn.xiaohui.im.censor.db;

/**
 * A stored censor result: the flagged message's id, the user it belongs to and the report body as
 * JSON.
 */
public class SensitiveEntity {
    private String messageId;
    private String userId;
    private String body;

    public SensitiveEntity(String messageId, String userId, String body) {
        this.messageId = messageId;
        this.userId = userId;
        this.body = body;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getUserId() {
        return userId;
    }

    public String getBody() {
        return body;
    }
}
