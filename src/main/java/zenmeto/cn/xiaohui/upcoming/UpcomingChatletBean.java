/*
 * One entry of the chatlet list in the to-do settings; AddChatletToUpcomingAdapter reads iconUrl,
 * shortName and enable and flips enable on a tap, changing this object in place.
 */
package zenmeto.cn.xiaohui.upcoming;

import java.io.Serializable;

/**
 * A chatlet whose messages can become to-dos, and whether that is on.
 */
public class UpcomingChatletBean implements Serializable {

    private String chatletId;
    private String fullName;
    private String shortName;
    private String iconUrl;
    /**
     * sortCatalog and type are plain ints with no range checked here.
     */
    private int sortCatalog;
    private int type;
    /**
     * enable starts false until set; the adapter writes it through setEnable, so the bean holds
     * the latest choice for whoever keeps the list.
     */
    private boolean enable;

    public String getChatletId() {
        return chatletId;
    }

    public void setChatletId(String chatletId) {
        this.chatletId = chatletId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getSortCatalog() {
        return sortCatalog;
    }

    public void setSortCatalog(int sortCatalog) {
        this.sortCatalog = sortCatalog;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
