/*
 * User event bean with event code KeepLiveType. It adds a nickname, app version, current time, IP,
 * phone and chat server id to the device fields of its base. The constructor fills the base
 * fields, the event time and the version name; callers set the rest through setters.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import com.lanvalor.xhcommonlib.utils.Cxt;

import zenmeto.cn.xiaohui.utils.DeviceUtils;

public class KeepLiveBean extends BaseDataAnalystUserBean{

    private static final String KEEP_LIVE_TYPE = "KeepLiveType";
    /**
     * Captured once in the constructor from initEventTime(), so it keeps that value unless
     * setEventTime replaces it.
     */
    private String eventTime;
    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    private String userNickName;//昵称
    private String xhVersion;//当前版本号
    /**
     * This field and the three below are zero or null until a caller sets them; the constructor
     * does not touch them.
     */
    private long currentTime;
    private String ip;
    private String phone;
    private long chatServerId;

    public KeepLiveBean() {
        init();
        this.eventTime = initEventTime();
        // The version name is read through the context from Cxt.get() at construction.
        this.xhVersion = DeviceUtils.getVersionName(Cxt.get());
    }

    @Override
    public String initEventCode() {
        return KEEP_LIVE_TYPE;
    }

    @Override
    public int getType() {
        // Fixed value for this class, distinct from the other beans here.
        return 17;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public long getChatServerId() {
        return chatServerId;
    }

    public void setChatServerId(long chatServerId) {
        this.chatServerId = chatServerId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getXhVersion() {
        return xhVersion;
    }

    public void setXhVersion(String xhVersion) {
        this.xhVersion = xhVersion;
    }
}
