/*
 * Holds one SSH account as read from server data, on top of the fields of AbstractDesktop. All
 * members are plain getters and setters with no checks. Gson fills allowShare from "allow_share"
 * and sshId from "ssh_id", and the other fields from their own names.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import com.google.gson.annotations.SerializedName;

import zenmeto.cn.xiaohui.cloudaccount.desktop.AbstractDesktop;

/**
 * An SSH account: host, port, user name and password, with the share permission and the list
 * selection state.
 */
public class SshDesktop extends AbstractDesktop {

    private String ip;
    /**
     * Zero when the data lacks a port, because Gson leaves primitive fields at their defaults.
     */
    private int port;
    private String username;
    private String password;
    @SerializedName("allow_share")
    private boolean allowShare;
    /**
     * Boxed, so it stays null until set. Callers that read it as a boolean must handle null.
     */
    private Boolean select;
    /**
     * The id of the shared account that a share code points to.
     */
    @SerializedName("ssh_id")
    private String sshId;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isAllowShare() {
        return allowShare;
    }

    public void setAllowShare(boolean allowShare) {
        this.allowShare = allowShare;
    }

    public Boolean getSelect() {
        return select;
    }

    public void setSelect(Boolean select) {
        this.select = select;
    }

    public String getSshId() {
        return sshId;
    }

    public void setSshId(String sshId) {
        this.sshId = sshId;
    }
}
