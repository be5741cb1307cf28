/*
 * Describes one desktop session entry: subject, desktop id and name, host identity and state,
 * planned start and end times, durations, audience counts, status and play URL, filled by Gson
 * from the JSON keys in its annotations. It extends AbstractCloudAccount and implements that
 * class's display hooks. Both the name and the description return the subject, and the default
 * source id is 0. Apart from those overrides it only stores values.
 */
package zenmeto.cn.xiaohui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount;

public class OnLookListBean extends AbstractCloudAccount implements Serializable {
    private String subject;

    @SerializedName("desktop_id")
    private long desktopId;
    private long duration;

    /**
     * Audience counts are kept as strings exactly as received. Nothing here parses them, so
     * callers must convert them before comparing or summing.
     */
    @SerializedName("total_audience_num")
    private String totalAudienceNum;

    @SerializedName("pre_start_at")
    private long preStartAt;

    @SerializedName("pre_end_at")
    private long preEndAt;

    @SerializedName("host_name")
    private String hostName;

    @SerializedName("desktop_name")
    private String desktopName;

    @SerializedName("host_nick_name")
    private String hostNickName;

    @SerializedName("host_duration")
    private long hostDuration;

    private int status;

    @SerializedName("play_url")
    private String playUrl;

    //是否是主持人
    private boolean host;

    //host的状态
    @SerializedName("host_status")
    private int hostStatus;

    //是否出于被邀请状态
    @SerializedName("being_invited")
    private boolean beingInvited;

    @SerializedName("online_audience_num")
    private String onlineAudienceNum;

    /**
     * A boxed Boolean with three states: null when never set or absent from the JSON, true, or
     * false. getSelect returns the raw value, including null.
     */
    private Boolean select;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(long desktop_id) {
        this.desktopId = desktop_id;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getTotalAudienceNum() {
        return totalAudienceNum;
    }

    public void setTotalAudienceNum(String total_audience_num) {
        this.totalAudienceNum = total_audience_num;
    }

    public long getPreStartAt() {
        return preStartAt;
    }

    public void setPreStartAt(long pre_start_at) {
        this.preStartAt = pre_start_at;
    }

    public long getPreEndAt() {
        return preEndAt;
    }

    public void setPreEndAt(long pre_end_at) {
        this.preEndAt = pre_end_at;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String play_url) {
        this.playUrl = play_url;
    }

    /**
     * Always returns 0; this class supplies no other source id to the base class.
     */
    @Override
    protected int getDefaultSrcId() {
        return 0;
    }

    /**
     * Display name and display description both return subject, so they are always identical, and
     * both are null when subject was never set.
     */
    @Override
    public String getDisplayName() {
        return subject;
    }

    @Override
    public String getDisplayDesc() {
        return subject;
    }

    public boolean isHost() {
        return host;
    }

    public void setHost(boolean host) {
        this.host = host;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getDesktopName() {
        return desktopName;
    }

    public void setDesktopName(String desktopName) {
        this.desktopName = desktopName;
    }

    public String getHostNickName() {
        return hostNickName;
    }

    public void setHostNickName(String hostNickName) {
        this.hostNickName = hostNickName;
    }

    public int getHostStatus() {
        return hostStatus;
    }

    public void setHostStatus(int hostStatus) {
        this.hostStatus = hostStatus;
    }

    public boolean isBeingInvited() {
        return beingInvited;
    }

    public void setBeingInvited(boolean beingInvited) {
        this.beingInvited = beingInvited;
    }

    public long getHostDuration() {
        return hostDuration;
    }

    public void setHostDuration(long hostDuration) {
        this.hostDuration = hostDuration;
    }

    public String getOnlineAudienceNum() {
        return onlineAudienceNum;
    }

    public void setOnlineAudienceNum(String onlineAudienceNum) {
        this.onlineAudienceNum = onlineAudienceNum;
    }

    public Boolean getSelect() {
        return select;
    }

    public void setSelect(Boolean select) {
        this.select = select;
    }

    /**
     * Labels several fields with their JSON key names, such as desktop_id and pre_start_at, rather
     * than the Java field names. It also leaves out any state inherited from AbstractCloudAccount.
     */
    @Override
    public String toString() {
        return "OnLookListBean{" +
                "subject='" + subject + '\'' +
                ", desktop_id=" + desktopId +
                ", duration=" + duration +
                ", total_audience_num='" + totalAudienceNum + '\'' +
                ", pre_start_at=" + preStartAt +
                ", pre_end_at=" + preEndAt +
                ", host_name='" + hostName + '\'' +
                ", desktop_name='" + desktopName + '\'' +
                ", host_nick_name='" + hostNickName + '\'' +
                ", host_duration=" + hostDuration +
                ", status=" + status +
                ", play_url='" + playUrl + '\'' +
                ", host=" + host +
                ", host_status=" + hostStatus +
                ", being_invited=" + beingInvited +
                ", online_audience_num='" + onlineAudienceNum + '\'' +
                ", select=" + select +
                '}';
    }
}
