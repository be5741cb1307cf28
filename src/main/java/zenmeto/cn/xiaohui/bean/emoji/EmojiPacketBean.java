/*
 * Holds one sticker package: its id, name, url, create and update times, two flags and its list of
 * stickers. It is kept as a Serializable bean with plain getters and setters.
 */
package zenmeto.cn.xiaohui.bean.emoji;

import java.io.Serializable;
import java.util.List;

public class EmojiPacketBean implements Serializable {

    private int stickerPkgId;
    private String stickerPkgName;
    private String stickerPkgUrl;
    private String stickerPkgCreateTime;
    private String stickerPkgUpdateTime;
    private boolean stickerState;
    private boolean userIsAdd;
    /**
     * The accessors are named getList and setList, and toString labels this field list=, even
     * though the field itself is stickerList. Java serialization of this bean also requires every
     * element to be Serializable, or writing fails with NotSerializableException.
     */
    private List<EmojiPacketDetailBean> stickerList;

    public int getStickerPkgId() {
        return stickerPkgId;
    }

    public void setStickerPkgId(int stickerPkgId) {
        this.stickerPkgId = stickerPkgId;
    }

    public String getStickerPkgName() {
        return stickerPkgName;
    }

    public void setStickerPkgName(String stickerPkgName) {
        this.stickerPkgName = stickerPkgName;
    }

    public String getStickerPkgUrl() {
        return stickerPkgUrl;
    }

    public void setStickerPkgUrl(String stickerPkgUrl) {
        this.stickerPkgUrl = stickerPkgUrl;
    }

    public String getStickerPkgCreateTime() {
        return stickerPkgCreateTime;
    }

    public void setStickerPkgCreateTime(String stickerPkgCreateTime) {
        this.stickerPkgCreateTime = stickerPkgCreateTime;
    }

    public String getStickerPkgUpdateTime() {
        return stickerPkgUpdateTime;
    }

    public void setStickerPkgUpdateTime(String stickerPkgUpdateTime) {
        this.stickerPkgUpdateTime = stickerPkgUpdateTime;
    }

    public boolean isStickerState() {
        return stickerState;
    }

    public void setStickerState(boolean stickerState) {
        this.stickerState = stickerState;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes show up in this
     * bean; it is null if the list was never set.
     */
    public List<EmojiPacketDetailBean> getList() {
        return stickerList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list are seen here.
     */
    public void setList(List<EmojiPacketDetailBean> list) {
        this.stickerList = list;
    }

    public boolean isUserIsAdd() {
        return userIsAdd;
    }

    public void setUserIsAdd(boolean userIsAdd) {
        this.userIsAdd = userIsAdd;
    }



    @Override
    public String toString() {
        // The list is printed through its own toString, so each sticker's text appears inline.
        return "EmojiPacketBean{" +
                "stickerPkgId=" + stickerPkgId +
                ", stickerPkgName='" + stickerPkgName + '\'' +
                ", stickerPkgUrl='" + stickerPkgUrl + '\'' +
                ", stickerPkgCreateTime='" + stickerPkgCreateTime + '\'' +
                ", stickerPkgUpdateTime='" + stickerPkgUpdateTime + '\'' +
                ", stickerState=" + stickerState +
                ", list=" + stickerList +
                '}';
    }
}
