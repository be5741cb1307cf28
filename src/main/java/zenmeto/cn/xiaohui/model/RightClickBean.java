package zenmeto.cn.xiaohui.model;

import java.io.Serializable;

/**
 * One entry of a chatlet message's long-press menu: its name, the value it hands on and its URL.
 */
public class RightClickBean implements Serializable {
    private String menuName;
    private String value;
    private String url;

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
