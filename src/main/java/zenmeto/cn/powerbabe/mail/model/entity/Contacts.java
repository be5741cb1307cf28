package zenmeto.cn.powerbabe.mail.model.entity;

import java.io.Serializable;

/**
 * A contact of a mailbox (contact/findById).
 */
public class Contacts implements Serializable {
    public String id;
    public String confId;
    public String name;
    public String account;
}
