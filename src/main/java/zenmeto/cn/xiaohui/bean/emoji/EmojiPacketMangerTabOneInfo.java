/*
 * One packet row, kept Serializable so it can travel in a Bundle or Intent. Each getter returns
 * what its setter stored. The int fields start at 0, the strings at null and the booleans at
 * false. The class computes nothing from its fields.
 */
package zenmeto.cn.xiaohui.bean.emoji;

import java.io.Serializable;

/**
 * One sticker packet in the store and packet lists: whether the user added it, and its download.
 */
public class EmojiPacketMangerTabOneInfo implements Serializable {
    private int packetId;
    private String name;
    private String url;
    private String localUrl;
    /**
     * sortId and viewType are plain ints; this class neither sorts rows nor chooses layouts by
     * them.
     */
    private int sortId;
    private int viewType;
    private boolean added;
    /**
     * downloading and process belong to the download the class comment mentions; nothing here
     * changes one when the other is set.
     */
    private boolean downloading;
    private int process;

    public int getPacketId() {
        return packetId;
    }

    public void setPacketId(int packetId) {
        this.packetId = packetId;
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

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }
}
