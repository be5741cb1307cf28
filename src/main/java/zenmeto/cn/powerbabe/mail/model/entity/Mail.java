package zenmeto.cn.powerbabe.mail.model.entity;

import java.io.Serializable;

/**
 * A mailbox the user has set up (a mail configuration on the backend) with its server settings.
 * select is only the list's choice on screen.
 */
public class Mail implements Serializable {
    public String id;
    public Long chatserverId;
    public String imUserName;
    public String mailAccount;
    public String mailPassword;
    public String name;
    public String icon;
    public String headImg;
    public String signature;
    public boolean defaultMailAccount;
    public boolean receive;
    public String mailType;
    public String mailTypeName;
    public String receiveProtocol;
    public String receiveHost;
    public String receiveAccount;
    public String receivePassword;
    public String receivePort;
    public boolean receiveSsl;
    public String sendProtocol;
    public String sendHost;
    public String sendAccount;
    public String sendPassword;
    public String sendPort;
    public boolean sendSsl;
    public boolean select;
}
