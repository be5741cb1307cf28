package zenmeto.cn.powerbabe.mail.model.entity;

import java.io.Serializable;

/**
 * The signed-in user as the mail module knows it: the chat server and the IM user name.
 */
public class UserInfo implements Serializable {
    private String chatServerId;
    private String imUserName;

    public UserInfo() {
    }

    public UserInfo(String chatServerId, String imUserName) {
        this.chatServerId = chatServerId;
        this.imUserName = imUserName;
    }

    public String getChatServerId() {
        return chatServerId;
    }

    public void setChatServerId(String chatServerId) {
        this.chatServerId = chatServerId;
    }

    public String getImUserName() {
        return imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }
}
