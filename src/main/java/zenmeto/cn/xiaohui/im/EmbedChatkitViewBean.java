/*
 * Adds three strings to the ChatkitViewBean base; the setters store values without checks, so each
 * may be null until set.
 */
package zenmeto.cn.xiaohui.im;

/**
 * 嵌入应用的菜单项：图标、名称和打开的网址
 */
public class EmbedChatkitViewBean extends ChatkitViewBean {
    private String icon;
    private String name;
    private String url;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
