package zenmeto.cn.xiaohui.im.enterprisecontact.bo;

/**
 * The answer of /business/user/switchToken: the current user's token on another company's chat
 * server, and whether that server is an enterprise one (if not, it is the YesPMP version, as
 * UserService tells it for the current server).
 */
public class AcrossDomainTokenResponse {
    private String token;
    private boolean enterprise;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isEnterprise() {
        return enterprise;
    }

    public void setEnterprise(boolean enterprise) {
        this.enterprise = enterprise;
    }

    public boolean isYesPMPVersion() {
        return !enterprise;
    }
}
