/*
 * Mutable holder for one XMPP login: where to connect (domain, host, port), the credentials and
 * resource name, and the signed-in user's profile and company fields, all set through plain
 * setters. Identity rests only on userName and companyId, so two instances that differ in host,
 * password or profile still compare equal and hash alike. Changing either of those two fields
 * after an instance has been stored in a hash-based collection leaves it in the wrong bucket, so
 * lookups for it would no longer find it.
 */
package zenmeto.cn.xiaohui.im.smack;

import java.util.Objects;

/**
 * 一个 XMPP 登录账号：服务器地址、用户名密码和当前用户的资料。
 * 同一用户名和公司（聊天服务器）视为同一账号，用作 SmackClient 的键。
 */
public class XMPPAccount {
    private String domain;
    private String host;
    private int port;
    private String userName;
    private String password;
    private String resourceName;
    private String trueName;
    private String avatarURL;
    private String xiaohuiHao;
    private long companyId;
    private String companyName;
    private String robotNameAtDomain;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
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

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public String getXiaohuiHao() {
        return xiaohuiHao;
    }

    public void setXiaohuiHao(String xiaohuiHao) {
        this.xiaohuiHao = xiaohuiHao;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getRobotNameAtDomain() {
        return robotNameAtDomain;
    }

    public void setRobotNameAtDomain(String robotNameAtDomain) {
        this.robotNameAtDomain = robotNameAtDomain;
    }

    /**
     * Uses instanceof, so an instance of a subclass can equal an XMPPAccount. Two null userNames
     * match through Objects.equals. Example: userName "a" with companyId 7 equals another "a" with
     * companyId 7 even if host and password differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof XMPPAccount)) return false;
        XMPPAccount that = (XMPPAccount) o;
        return companyId == that.companyId && Objects.equals(userName, that.userName);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the two fields that equals compares, so equal accounts land in the same
        // bucket; a null userName is allowed.
        return Objects.hash(userName, companyId);
    }

    @Override
    public String toString() {
        // Only userName, domain, host, port and companyId are printed, and null fields appear as
        // "null". Example: userName "u", domain "d", host "h", port 1 and companyId 3 give
        // XMPPAccount{u@d via h:1, companyId=3}.
        return "XMPPAccount{" + userName + "@" + domain + " via " + host + ":" + port + ", companyId=" + companyId + "}";
    }
}
