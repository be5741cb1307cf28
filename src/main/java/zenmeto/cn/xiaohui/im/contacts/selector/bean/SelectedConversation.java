package zenmeto.cn.xiaohui.im.contacts.selector.bean;

import java.io.Serializable;

/**
 * A contact picked for a web page (the "SELECTED_CONTACT" result), handed to its JS callback as
 * JSON: name, IM user name, avatar, mobile and XMPP domain.
 */
public class SelectedConversation implements Serializable {
    private String trueName;
    private String imUserName;
    private String avatar;
    private String mobile;
    private String xmppDomain;

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getImUserName() {
        return imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getXmppDomain() {
        return xmppDomain;
    }

    public void setXmppDomain(String xmppDomain) {
        this.xmppDomain = xmppDomain;
    }
}
