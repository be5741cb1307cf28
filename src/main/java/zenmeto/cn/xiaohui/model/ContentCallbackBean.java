package zenmeto.cn.xiaohui.model;

import java.io.Serializable;

/**
 * One content callback of a chatlet's access descriptor: the event label a chatlet raises and the
 * URL that handles it.
 */
public class ContentCallbackBean implements Serializable {
    private String label;
    private String url;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
