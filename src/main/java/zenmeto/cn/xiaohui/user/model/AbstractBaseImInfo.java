package zenmeto.cn.xiaohui.user.model;

import android.content.Context;

import java.io.Serializable;

/**
 * Whom a conversation of the home feed is with (a contact, a group, an embedded app ...), by IM
 * name, and how to open its chat.
 */
public abstract class AbstractBaseImInfo implements Serializable {

    private String imUserNameAtDomain;

    public String getImUserNameAtDomain() {
        return imUserNameAtDomain;
    }

    public void setImUserNameAtDomain(String imUserNameAtDomain) {
        this.imUserNameAtDomain = imUserNameAtDomain;
    }

    /**
     * Opens the chat (above the conversation list).
     */
    public abstract void startChatActivity(Context context);
}
