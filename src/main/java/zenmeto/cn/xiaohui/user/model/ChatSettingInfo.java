/*
 * Stores eight independent on/off chat preference flags in a Serializable object, with a getter
 * and setter per flag and a toString that lists them all. No flag depends on another. A new
 * instance starts with every flag false, the Java default for boolean fields.
 */
package zenmeto.cn.xiaohui.user.model;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID declared, so the runtime computes one from the class
 * shape. Adding, removing or renaming a field changes it, and data written before such a change
 * can fail to read back with InvalidClassException.
 */
public class ChatSettingInfo implements Serializable {


    /**
     * No flag has an initializer, so each reads false until its setter is called.
     */
    private boolean settingSecretMsg;
    private boolean settingNoDisturb;
    private boolean settingImRobotAutoReply;
    private boolean settingImRobotLoginError;
    private boolean settingImRobotRemoteLogin;
    private boolean settingImRobotVideoMeeting;
    private boolean settingImRobotAnnounceNotify;
    private boolean settingImRobotTradeRecord;

    /**
     * The boolean getters use the is-prefix, which is the form bean-style tools look for on
     * boolean properties.
     */
    public boolean isSettingSecretMsg() {
        return settingSecretMsg;
    }

    public void setSettingSecretMsg(boolean settingSecretMsg) {
        this.settingSecretMsg = settingSecretMsg;
    }

    public boolean isSettingNoDisturb() {
        return settingNoDisturb;
    }

    public void setSettingNoDisturb(boolean settingNoDisturb) {
        this.settingNoDisturb = settingNoDisturb;
    }

    public boolean isSettingImRobotAutoReply() {
        return settingImRobotAutoReply;
    }

    public void setSettingImRobotAutoReply(boolean settingImRobotAutoReply) {
        this.settingImRobotAutoReply = settingImRobotAutoReply;
    }

    public boolean isSettingImRobotLoginError() {
        return settingImRobotLoginError;
    }

    public void setSettingImRobotLoginError(boolean settingImRobotLoginError) {
        this.settingImRobotLoginError = settingImRobotLoginError;
    }

    public boolean isSettingImRobotRemoteLogin() {
        return settingImRobotRemoteLogin;
    }

    public void setSettingImRobotRemoteLogin(boolean settingImRobotRemoteLogin) {
        this.settingImRobotRemoteLogin = settingImRobotRemoteLogin;
    }

    public boolean isSettingImRobotVideoMeeting() {
        return settingImRobotVideoMeeting;
    }

    public void setSettingImRobotVideoMeeting(boolean settingImRobotVideoMeeting) {
        this.settingImRobotVideoMeeting = settingImRobotVideoMeeting;
    }

    public boolean isSettingImRobotAnnounceNotify() {
        return settingImRobotAnnounceNotify;
    }

    public void setSettingImRobotAnnounceNotify(boolean settingImRobotAnnounceNotify) {
        this.settingImRobotAnnounceNotify = settingImRobotAnnounceNotify;
    }

    public boolean isSettingImRobotTradeRecord() {
        return settingImRobotTradeRecord;
    }

    public void setSettingImRobotTradeRecord(boolean settingImRobotTradeRecord) {
        this.settingImRobotTradeRecord = settingImRobotTradeRecord;
    }

    /**
     * Prints every flag as name=value in field order, for example
     * ChatSettingInfo{settingSecretMsg=false, settingNoDisturb=true, ...}, so the whole set can be
     * logged at once.
     */
    @Override
    public String toString() {
        return "ChatSettingInfo{" +
                "settingSecretMsg=" + settingSecretMsg +
                ", settingNoDisturb=" + settingNoDisturb +
                ", settingImRobotAutoReply=" + settingImRobotAutoReply +
                ", settingImRobotLoginError=" + settingImRobotLoginError +
                ", settingImRobotRemoteLogin=" + settingImRobotRemoteLogin +
                ", settingImRobotVideoMeeting=" + settingImRobotVideoMeeting +
                ", settingImRobotAnnounceNotify=" + settingImRobotAnnounceNotify +
                ", settingImRobotTradeRecord=" + settingImRobotTradeRecord +
                '}';
    }
}
