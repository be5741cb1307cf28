/*
 * Holds one recommendation as plain fields, named in the server's snake_case or camelCase, with
 * getters and setters and no logic; Strings stay null and longs 0 until set.
 */
package zenmeto.cn.xiaohui.im.everyday;

/**
 * A daily recommendation shown on the home banner (/hottub/chatserver/function/list): the company
 * that offers it, its title, text, icon, type and link, and when it was made.
 */
public class EveryDayItem {
    private String icon;
    private String function_title;
    private String company_name;
    private long chatServerId;
    /**
     * Kept as the raw long received; nothing here converts it, so its unit is whatever the source
     * uses.
     */
    private long create_time;
    /**
     * Kept as free text; this class does not check it against any set of types.
     */
    private String function_type;
    /**
     * Stored as given; nothing here checks the link's form.
     */
    private String link_url;
    private String content;
    /**
     * icon and companyLogo are separate images; either may be set without the other.
     */
    private String companyLogo;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getFunction_title() {
        return function_title;
    }

    public void setFunction_title(String function_title) {
        this.function_title = function_title;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public long getChatServerId() {
        return chatServerId;
    }

    public void setChatServerId(long chatServerId) {
        this.chatServerId = chatServerId;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getFunction_type() {
        return function_type;
    }

    public void setFunction_type(String function_type) {
        this.function_type = function_type;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }
}
