/*
 * Extends MemberCell with stored values for an avatar, an IM name, a xiaohui id, online state and
 * device, and a dummy-for-checked flag. It is a plain holder with paired getters and setters and
 * no logic.
 */
package zenmeto.cn.xiaohui.model;

public class GroupMemberCell extends MemberCell {
    private String avater;
    private String imName;
    private String xiaohuiId;

    private boolean isOnline;

    private String onlineDevice;

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getImName() {
        return imName;
    }

    public void setImName(String imName) {
        this.imName = imName;
    }

    public void setXiaohuiId(String xiaohuiId) {
        this.xiaohuiId = xiaohuiId;
    }
    public String getXiaohuiId() {
        return xiaohuiId;
    }

    /**
     * Explicitly starts as false, so a new cell is not a dummy until setDummyForChecked(true) is
     * called.
     */
    private boolean isDummyForChecked = false;

    public boolean isDummyForChecked() {
        return isDummyForChecked;
    }

    public void setDummyForChecked(boolean dummyForChecked) {
        isDummyForChecked = dummyForChecked;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public String getOnlineDevice() {
        return onlineDevice;
    }

    public void setOnlineDevice(String onlineDevice) {
        this.onlineDevice = onlineDevice;
    }

    /**
     * Does not call super.toString(), so fields inherited from MemberCell do not appear in the
     * output.
     */
    @Override
    public String toString() {
        return "GroupMemberCell{" +
                "isDummyForChecked=" + isDummyForChecked +
                ", avater='" + avater + '\'' +
                ", imName='" + imName + '\'' +
                ", xiaohuiId='" + xiaohuiId + '\'' +
                ", isOnline=" + isOnline +
                ", onlineDevice='" + onlineDevice + '\'' +
                '}';
    }
}
