package zenmeto.cn.xiaohui.model;

import java.io.Serializable;

/**
 * The icon entry of a chatlet's access descriptor: the icon file's path under the chatlet's
 * folder on the cache server.
 */
public class IconBean implements Serializable {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
