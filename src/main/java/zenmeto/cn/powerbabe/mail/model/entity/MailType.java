package zenmeto.cn.powerbabe.mail.model.entity;

import java.io.Serializable;

/**
 * Mail counts of one mailbox by folder, as mail/getMailsCount answers them.
 */
public class MailType implements Serializable {
    public int inbox;
    public int draft;
    public int outbox;
    public int delete;
    public int junkMail;
    public int archive;
}
