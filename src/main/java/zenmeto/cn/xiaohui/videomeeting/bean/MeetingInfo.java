/*
 * A plain Serializable holder of one meeting's fields, filled through its setters and read through
 * its getters, with no logic between them. Both nested types are Serializable as well, so Java
 * serialization of a MeetingInfo does not fail on its watermarkSetting or setting fields.
 * Primitive fields read false or 0 until set, while the boxed and object fields read null.
 */
package zenmeto.cn.xiaohui.videomeeting.bean;

import java.io.Serializable;

/**
 * A meeting (subject) as /meeting/subject/get answers: its code, name, host, planned times, who may
 * join (open), the quick QR share, the whole-meeting mute and camera switches, the watermark and
 * the member's own settings.
 */
public class MeetingInfo implements Serializable {
    private long subjectCode;
    private String naturalName;
    private String hostUserName;
    private String hostNickname;
    private long preStartAt;
    private long preEndAt;
    private int open;
    private boolean quickShare;
    /**
     * Boxed, unlike quickShare and watermark, so it stays null until set; unboxing getMuted()
     * straight into a boolean then throws NullPointerException.
     */
    private Boolean muted;
    /**
     * Boxed like muted: null until set, so callers need a null check before using it as a boolean.
     */
    private Boolean disableCamera;
    private boolean watermark;
    /**
     * Null until set; check it before calling getEnable or getContent on it.
     */
    private WatermarkSetting watermarkSetting;
    /**
     * Null until set, so reading getDisableQuitAlert needs a null check on this object first.
     */
    private Setting setting;

    public long getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(long subjectCode) {
        this.subjectCode = subjectCode;
    }

    public String getNaturalName() {
        return naturalName;
    }

    public void setNaturalName(String naturalName) {
        this.naturalName = naturalName;
    }

    public String getHostUserName() {
        return hostUserName;
    }

    public void setHostUserName(String hostUserName) {
        this.hostUserName = hostUserName;
    }

    public String getHostNickname() {
        return hostNickname;
    }

    public void setHostNickname(String hostNickname) {
        this.hostNickname = hostNickname;
    }

    public long getPreStartAt() {
        return preStartAt;
    }

    public void setPreStartAt(long preStartAt) {
        this.preStartAt = preStartAt;
    }

    public long getPreEndAt() {
        return preEndAt;
    }

    public void setPreEndAt(long preEndAt) {
        this.preEndAt = preEndAt;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    /**
     * Getters of primitive booleans are named getX rather than isX throughout this class, so code
     * that looks up properties by name sees quickShare and watermark through these get names.
     */
    public boolean getQuickShare() {
        return quickShare;
    }

    public void setQuickShare(boolean quickShare) {
        this.quickShare = quickShare;
    }

    public Boolean getMuted() {
        return muted;
    }

    public void setMuted(Boolean muted) {
        this.muted = muted;
    }

    public Boolean getDisableCamera() {
        return disableCamera;
    }

    public void setDisableCamera(Boolean disableCamera) {
        this.disableCamera = disableCamera;
    }

    public boolean getWatermark() {
        return watermark;
    }

    public void setWatermark(boolean watermark) {
        this.watermark = watermark;
    }

    public WatermarkSetting getWatermarkSetting() {
        return watermarkSetting;
    }

    public void setWatermarkSetting(WatermarkSetting watermarkSetting) {
        this.watermarkSetting = watermarkSetting;
    }

    public Setting getSetting() {
        return setting;
    }

    public void setSetting(Setting setting) {
        this.setting = setting;
    }

    /**
     * Watermark details kept apart from the outer watermark flag; enable reads false and content
     * null until set.
     */
    public static class WatermarkSetting implements Serializable {
        private boolean enable;
        private String content;

        public boolean getEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Member options; disableQuitAlert reads false until set.
     */
    public static class Setting implements Serializable {
        private boolean disableQuitAlert;

        public boolean getDisableQuitAlert() {
            return disableQuitAlert;
        }

        public void setDisableQuitAlert(boolean disableQuitAlert) {
            this.disableQuitAlert = disableQuitAlert;
        }
    }
}
