/*
 * Data holder for an embedded app as the end user sees it: display and agent details, a menu list,
 * the bound outer account, and the host, port, domain, user and password of its remote desktop. It
 * is Serializable so activities can pass it in an Intent extra, as EmbedAppSettingActivity
 * receives it. Apart from getOuterAccountDesc, which combines name and outerId, and toString, each
 * method reads or writes a single field.
 */
package zenmeto.cn.xiaohui.embed;

import java.io.Serializable;
import java.util.LinkedList;

import zenmeto.cn.xiaohui.dev.shortvideo.util.StringUtils;

/**
 * 最终用户看到的注入的应用
 */
public class EmbedmentInfo implements Serializable {
    /**
     * Passed as the embedment id when unbinding, and as business_id for the scan login.
     */
    private long id;
    private int flag;
    /**
     * 注入应用用户名
     */
    private String imUserName;
    private long embedmentId;

    /**
     * 显示的名称
     */
    private String name;
    /**
     * Stored as a long here, unlike the int type field of SysEmbedment.
     */
    private long type;
    /**
     * 代理文件类型
     */
    private String agentType;
    /**
     * 代理文件版本
     */
    private String agentVersion;
    private String icon;
    private String description;

    /**
     * The list is stored and returned as given, and is null until setMenus is called.
     */
    private LinkedList<EmbedmentMenu> menus;

    public void setMenus(LinkedList<EmbedmentMenu> menus) {
        this.menus = menus;
    }

    public LinkedList<EmbedmentMenu> getMenus() {
        return menus;
    }

    public String getOuterId() {
        return outerId;
    }

    public void setOuterId(String outerId) {
        this.outerId = outerId;
    }

    public String getOuterAccountDesc() {
        // Full-width parentheses wrap outerId: name "Desk" with outerId "u1" gives "Desk（u1）". If
        // StringUtils.isEmpty reports outerId as empty, only the name is returned. A null name
        // shows up as the text "null" through string concatenation.
        return name + (StringUtils.isEmpty(outerId)?"": "（" + outerId + "）");
    }


    /**
     * These five fields feed the freerdp URI built in EmbedAppSettingActivity.openRdpClient. A
     * non-empty domain also changes the user part and adds sec=rdp.
     */
    private String ip;
    private int port;
    private String domain;
    private String deskUserName;
    private String password;
    /**
     * Shown as the account on the settings screen and inside getOuterAccountDesc.
     */
    private String outerId;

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

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDeskUserName() {
        return deskUserName;
    }

    public void setDeskUserName(String deskUserName) {
        this.deskUserName = deskUserName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }


    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public void setEmbedmentId(long embedmentId) {
        this.embedmentId = embedmentId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(long type) {
        this.type = type;
    }

    public void setAgentType(String agentType) {
        this.agentType = agentType;
    }

    public void setAgentVersion(String agentVersion) {
        this.agentVersion = agentVersion;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getFlag() {
        return flag;
    }

    public String getImUserName() {
        return imUserName;
    }

    public long getEmbedmentId() {
        return embedmentId;
    }

    public String getName() {
        return name;
    }

    public long getType() {
        return type;
    }

    public String getAgentType() {
        return agentType;
    }

    public String getAgentVersion() {
        return agentVersion;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "EmbedmentInfo{" +
                "id=" + id +
                ", flag=" + flag +
                ", imUserName='" + imUserName + '\'' +
                ", embedmentId=" + embedmentId +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", agentType='" + agentType + '\'' +
                ", agentVersion='" + agentVersion + '\'' +
                ", icon='" + icon + '\'' +
                ", description='" + description + '\'' +
                ", menus=" + menus +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", domain='" + domain + '\'' +
                ", deskUserName='" + deskUserName + '\'' +
                ", password='" + password + '\'' +
                ", outerId='" + outerId + '\'' +
                '}';
    }
}
