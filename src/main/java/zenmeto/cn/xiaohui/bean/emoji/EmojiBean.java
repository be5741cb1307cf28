package zenmeto.cn.xiaohui.bean.emoji;

import java.io.Serializable;

/**
 * One of the user's own collected emojis, as the server lists it.
 */
public class EmojiBean implements Serializable {
    private int id;
    private String remark;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
