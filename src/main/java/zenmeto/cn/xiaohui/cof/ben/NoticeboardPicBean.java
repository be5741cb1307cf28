package zenmeto.cn.xiaohui.cof.ben;

import com.blankj.utilcode.util.GsonUtils;

/**
 * A published picture: its path on the server and its size, sent with the notice as JSON.
 */
public class NoticeboardPicBean {

    private String path;
    private int width;
    private int height;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String toJsonString() {
        return GsonUtils.toJson(this);
    }
}
