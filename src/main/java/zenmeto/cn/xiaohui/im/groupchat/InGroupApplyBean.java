/*
 * Serializable holder of one join application with plain getters and setters and no checks, so it
 * can be passed whole in an Intent or Bundle.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import java.io.Serializable;

/**
 * An application to join a group (/business/user/chat/room/applyList): who applied, why and when.
 */
public class InGroupApplyBean implements Serializable {
    private String id;
    private String name;
    private String applyReason;
    /**
     * The applicant's IM user name, kept apart from the display name in name.
     */
    private String imUserName;
    /**
     * A long field: 0 when never set.
     */
    private long applyTime;
    private String avatar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApplyReason() {
        return applyReason;
    }

    public void setApplyReason(String applyReason) {
        this.applyReason = applyReason;
    }

    public String getImUserName() {
        return imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
