package zenmeto.cn.xiaohui.im.contacts.search;

/**
 * A user found by the friend search (/business/user/friend/search): login name, nickname, avatar,
 * IM user name and the friendship status (7: already friends).
 */
public class UserInfo {
    private String name;
    private String nickName;
    private String avatar;
    private String jgImUname;
    private int status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getJgImUname() {
        return jgImUname;
    }

    public void setJgImUname(String jgImUname) {
        this.jgImUname = jgImUname;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
