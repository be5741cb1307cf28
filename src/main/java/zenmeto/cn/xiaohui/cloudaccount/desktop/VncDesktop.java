/*
 * Holds a VNC desktop's connection details, its share flags and the sharer's info. Gson maps the
 * JSON key "allow_share" onto allowShare. Sharer mobile and nickname live in a nested From object.
 * The overridden setters also pass each value to AbstractDesktop, which keeps the two copies
 * aligned.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import com.google.gson.annotations.SerializedName;

public class VncDesktop extends AbstractDesktop {

    private String ip;
    private int port;
    private String password;
    private boolean share;

    @SerializedName("allow_share")
    private boolean allowShare;

    /**
     * Source for getFromMobile and getFromNickName, which read from here rather than from the
     * superclass.
     */
    private Desktop.From from;

    /**
     * 是否选中
     */
    private Boolean select;

    /**
     * The object is stored first, then its values are copied through the setters into the
     * superclass fields. A null leaves the superclass values unchanged.
     */
    public void setFrom(Desktop.From from) {
        this.from = from;
        if (from == null) {
            return;
        }
        setFromMobile(from.mobile);
        setFromNickName(from.nickname);
    }

    @Override
    public String getFromMobile() {
        // Returns "" rather than null when no sharer object exists.
        if (from == null) {
            return "";
        }
        return from.mobile;
    }

    @Override
    public void setFromMobile(String fromMobile) {
        // Creates a From on demand, so calling the setter alone is enough for the getter to return
        // the value.
        super.setFromMobile(fromMobile);
        if (from == null) {
            from = new Desktop.From();
        }
        from.mobile = fromMobile;
    }

    @Override
    public String getFromNickName() {
        if (from == null) {
            return "";
        }
        return from.nickname;
    }

    @Override
    public void setFromNickName(String fromNickName) {
        super.setFromNickName(fromNickName);
        if (from == null) {
            from = new Desktop.From();
        }
        from.nickname = fromNickName;
    }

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

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }


    /**
     * A Boolean rather than a boolean, so it stays null until an item is marked selected or
     * unselected.
     */
    public Boolean getSelect() {
        return select;
    }

    public void setSelect(Boolean select) {
        this.select = select;
    }

    @Override
    public String toString() {
        return "VncDesktop{" +
                "ip='" + ip + '\'' +
                ", port=" + port +
                ", password='" + password + '\'' +
                ", allowShare=" + allowShare +
                ", share=" + share +
                ", from=" + from +
                ", select=" + select +
                '}';
    }
}
