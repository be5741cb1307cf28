package zenmeto.cn.xiaohui.im.chatlet;

import zenmeto.cn.xiaohui.im.ChatkitViewBean;

/**
 * A chatlet offered in a chat's panel: its shown name, icon, the url its click opens and the
 * token it is opened with.
 */
public class CommonChatletViewBean extends ChatkitViewBean {
    private String chatkitDisplayName;
    private String iconUrl;
    private String onclickUrl;
    private String token;

    public String getChatkitDisplayName() {
        return chatkitDisplayName;
    }

    public void setChatkitDisplayName(String chatkitDisplayName) {
        this.chatkitDisplayName = chatkitDisplayName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getOnclickUrl() {
        return onclickUrl;
    }

    public void setOnclickUrl(String onclickUrl) {
        this.onclickUrl = onclickUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
