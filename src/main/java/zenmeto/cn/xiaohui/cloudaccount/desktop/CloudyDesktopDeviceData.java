/*
 * Holds the fields of a desktop device as plain get/set properties: id, ip, name, port, user name,
 * password, mode and type.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

/**
 * A desktop device read from its QR code, before it is added to the user's desktops.
 */
public class CloudyDesktopDeviceData {
    private String id;
    private String ip;
    private String name;
    /**
     * port, mode and type are ints and stay 0 until set. The String fields stay null.
     */
    private int port;
    private String userName;
    private String password;
    private int mode;
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
