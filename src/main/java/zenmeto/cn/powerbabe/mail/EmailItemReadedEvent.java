package zenmeto.cn.powerbabe.mail;

/**
 * Posted when a mailbox is opened from the mail home, so that its unread mark is cleared
 * elsewhere.
 */
public class EmailItemReadedEvent {
    private final String emailId;

    public EmailItemReadedEvent(String emailId) {
        this.emailId = emailId;
    }

    public String getEmailId() {
        return emailId;
    }
}
