/*
 * Describes one file on a desktop as read from JSON, built on AbstractCloudAccount so the base
 * type's display, sharing and source hooks can be answered. The overrides answer those hooks from
 * this class's own fields: both display strings are the file name, isShared is the share flag, and
 * the default source id is SRC_MANUAL. setFromNickName and setFromMobile pass their value to the
 * base class and also copy it into a FromBean created on first use, so getFrom reflects values set
 * through either path. Snake_case getters such as getSrc_id, getValid_from and getValid_until only
 * forward to the inherited getters.
 */
package zenmeto.cn.xiaohui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount;

public class DeskFile extends AbstractCloudAccount implements Serializable {
    /**
     * The value getDefaultSrcId returns when the base class asks this type for its default source
     * id.
     */
    public static final int SRC_MANUAL = 1;
    private String desktopFileId;
    @SerializedName("file_path")
    private String filePath;
    @SerializedName("file_name")
    private String fileName;
    @SerializedName("allow_share")
    private boolean allowShare;
    /**
     * The JSON flag being_shared lands here and is kept apart from share. isShared reads share,
     * not this field.
     */
    @SerializedName("being_shared")
    private boolean beingShare;
    private boolean share;
    @SerializedName("desktop_name")
    private String desktopName;
    @SerializedName("desktop_username")
    private String desktopUsername;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isAllowShare() {
        return allowShare;
    }

    public void setAllowShare(boolean allowShare) {
        this.allowShare = allowShare;
    }

    @Override
    protected int getDefaultSrcId() {
        return SRC_MANUAL;
    }

    /**
     * Both this and getDisplayDesc return fileName, so both are null whenever fileName is.
     */
    @Override
    public String getDisplayName() {
        return fileName;
    }

    @Override
    public String getDisplayDesc() {
        return fileName;
    }

    @Override
    public boolean isShared() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public String getDesktopName() {
        return desktopName;
    }

    public void setDesktopName(String desktopName) {
        this.desktopName = desktopName;
    }

    public String getDesktopUsername() {
        return desktopUsername;
    }

    public void setDesktopUsername(String desktopUsername) {
        this.desktopUsername = desktopUsername;
    }

    public boolean isBeingShare() {
        return beingShare;
    }

    public void setBeingShare(boolean beingShare) {
        this.beingShare = beingShare;
    }


    /**
     * A snake_case alias that forwards to the inherited getSrcId.
     */
    public int getSrc_id(){
        return getSrcId();
    }
    /**
     * Keeps two copies in step: the base class value set through super, and from.nickname. On a
     * fresh instance, calling this with "x" creates the FromBean, so getFrom().getNickname()
     * becomes "x" while mobile stays null.
     */
    @Override
    public void setFromNickName(String fromNickName) {
        super.setFromNickName(fromNickName);
        if(from==null){
            from = new FromBean();
        }
        // Writes the private field directly, which works because FromBean is nested in this class.
        from.nickname = fromNickName;
    }

    /**
     * Mirrors setFromNickName: it calls super first, then creates from if needed and copies the
     * mobile into it.
     */
    @Override
    public void setFromMobile(String fromMobile) {
        super.setFromMobile(fromMobile);
        if(from==null){
            from = new FromBean();
        }
        from.mobile = fromMobile;
    }

    /**
     * Null until setFrom, JSON or one of the two setters above fills it. A later setFrom(null)
     * discards the copies those setters made.
     */
    private FromBean from;

    public FromBean getFrom() {
        return from;
    }

    public void setFrom(FromBean from) {
        this.from = from;
    }

    public int getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(int desktopId) {
        this.desktopId = desktopId;
    }

    @SerializedName("desktop_id")
    private int desktopId;

    /**
     * This getter and getValid_until only forward to the inherited camelCase getters.
     */
    public long getValid_from() {
        return  getValidFrom();
    }

    public long getValid_until() {
        return getValidUntil();
    }

    /**
     * A boxed Boolean, so it has three states and starts as null. Unboxing getSelect() into a
     * boolean while it is null throws NullPointerException.
     */
    private Boolean select;

    public String getDesktopFileId() {
        return desktopFileId;
    }

    public void setDesktopFileId(String desktopFileId) {
        this.desktopFileId = desktopFileId;
    }

    public Boolean getSelect() {
        return select;
    }

    public void setSelect(Boolean select) {
        this.select = select;
    }

    @Override
    public String toString() {
        return "DeskFile{" +
                "desktopFileId='" + desktopFileId + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", allowShare=" + allowShare +
                ", beingShare=" + beingShare +
                ", share=" + share +
                ", desktopName='" + desktopName + '\'' +
                ", desktopUsername='" + desktopUsername + '\'' +
                ", from=" + from +
                ", desktopId=" + desktopId +
                ", select=" + select +
                '}';
    }

    /**
     * Static so it serializes without the enclosing DeskFile. Its two fields come either from the
     * JSON from object or from setFromNickName and setFromMobile.
     */
    public static class FromBean implements Serializable {

        private String mobile;
        private String nickname;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        @Override
        public String toString() {
            return "FromBean{" +
                    "mobile='" + mobile + '\'' +
                    ", nickname='" + nickname + '\'' +
                    '}';
        }
    }
}
