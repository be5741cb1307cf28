package zenmeto.cn.powerbabe.mail.model.entity;

import java.io.Serializable;

/**
 * One entry of mail/check: a mailbox of the user, the default one first.
 */
public class MailData implements Serializable {
    public Mail data;
}
