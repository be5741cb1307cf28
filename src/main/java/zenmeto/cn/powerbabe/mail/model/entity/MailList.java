package zenmeto.cn.powerbabe.mail.model.entity;

/**
 * A mailbox offered for sending. ReplyMailActivity keeps a list of them but reads no member.
 */
public class MailList {
}
