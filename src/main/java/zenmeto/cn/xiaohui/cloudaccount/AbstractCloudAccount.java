package zenmeto.cn.xiaohui.cloudaccount;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Base of every item of the cloud tab: desktops, groups, SSH and VNC accounts, site accounts,
 * desktop files, on-look rooms, video meetings and inject apps. It holds what the server sends for
 * all of them: the id, where the item came from (src_id), its share state, the validity of a share
 * and who shared it.
 */
public abstract class AbstractCloudAccount implements Serializable {

    /**
     * share_status: 1 while the owner shares the item out, 2 when it was shared to the user.
     */
    public static final int SHARE_STATUS_SHARING = 1;
    public static final int SHARE_STATUS_SHARED = 2;

    private String id;
    @SerializedName("src_id")
    private Integer srcId;
    @SerializedName("share_status")
    private int shareStatus;
    @SerializedName("valid_from")
    private long validFrom;
    @SerializedName("valid_until")
    private long validUntil;
    private String remark;
    private boolean editable;
    private String fromMobile;
    private String fromNickName;

    /**
     * The source id used while none was set.
     */
    protected abstract int getDefaultSrcId();

    public abstract String getDisplayName();

    public abstract String getDisplayDesc();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSrcId() {
        return srcId == null ? getDefaultSrcId() : srcId;
    }

    public void setSrcId(int srcId) {
        this.srcId = srcId;
    }

    public int getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(int shareStatus) {
        this.shareStatus = shareStatus;
    }

    /**
     * Shared to the user by someone else.
     */
    public boolean isShared() {
        return shareStatus == SHARE_STATUS_SHARED;
    }

    public boolean isShared2() {
        return isShared();
    }

    /**
     * Shared out by the user to others.
     */
    public boolean isSharing() {
        return shareStatus == SHARE_STATUS_SHARING;
    }

    public long getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(long validFrom) {
        this.validFrom = validFrom;
    }

    public Long getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(long validUntil) {
        this.validUntil = validUntil;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public String getFromMobile() {
        return fromMobile;
    }

    public void setFromMobile(String fromMobile) {
        this.fromMobile = fromMobile;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }
}
