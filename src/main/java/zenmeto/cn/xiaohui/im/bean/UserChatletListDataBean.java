package zenmeto.cn.xiaohui.im.bean;

import java.io.Serializable;

/**
 * One simple chatlet the user has set up, as the server lists it (read with Gson from the cached
 * access-descriptor answer). icon is a path on the chat server.
 */
public class UserChatletListDataBean implements Serializable {
    private long id;
    private String name;
    private String url;
    private String token;
    private String icon;
    private int chatScope;
    private int chatCategory;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }

    public String getIcon() {
        return icon;
    }

    public int getChatScope() {
        return chatScope;
    }

    public int getChatCategory() {
        return chatCategory;
    }
}
