package zenmeto.cn.xiaohui.scan;

/**
 * The account of a third-party platform that ThirdPartyEncryptService.show decrypts for the binding
 * screen: the platform's id and name, and the user's name, number (xh), token and url there.
 */
class ThirdPartyEncryptInfo {
    String thirdpartyId;
    String thirdpartyName;
    private String name;
    private String xh;
    private String token;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getXh() {
        return xh;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
