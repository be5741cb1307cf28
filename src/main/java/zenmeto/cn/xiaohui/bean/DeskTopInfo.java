package zenmeto.cn.xiaohui.bean;

/**
 * The desktop an injected app runs on, as InjectAppDetailInfo carries it: the user it signs in as.
 */
public class DeskTopInfo {
    public String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        return "DeskTopInfo{username='" + username + "'}";
    }
}
