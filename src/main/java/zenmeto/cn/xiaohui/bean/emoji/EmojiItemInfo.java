/*
 * The class is a plain holder. Each getter returns what its setter stored, and until a setter
 * runs, the int fields are 0, the strings are null and the booleans are false. No method here ties
 * one field to another.
 */
package zenmeto.cn.xiaohui.bean.emoji;

import java.io.Serializable;

/**
 * One cell of an emoji grid: a local art (resId), or an emoji or sticker by URL or local file; in edit mode, whether it is checked.
 */
public class EmojiItemInfo implements Serializable {
    private int id;
    /**
     * The packet the cell belongs to; it stays 0 until it is set.
     */
    private int packetId;
    private String remark;
    private String name;
    private String url;
    /**
     * The local file, kept next to url, so the same cell can point to a copy on disk or one on the
     * server.
     */
    private String localUrl;
    /**
     * The resource id of a local art; it stays 0 when the cell is shown from a URL or a file.
     */
    private int resId;
    private int itemType;
    private boolean edit;
    /**
     * The checked state; it matters together with edit, as the class comment says, and nothing
     * here clears it when edit turns false.
     */
    private boolean check;
    private boolean added;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPacketId() {
        return packetId;
    }

    public void setPacketId(int packetId) {
        this.packetId = packetId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }
}
