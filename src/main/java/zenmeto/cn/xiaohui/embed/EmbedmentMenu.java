package zenmeto.cn.xiaohui.embed;

import java.io.Serializable;

/**
 * One menu of an embedded app ("embedment_menus" of its info), shown as a chat kit entry.
 */
public class EmbedmentMenu implements Serializable {
    private long id;
    private String name;
    private String icon;
    private String url;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
