package zenmeto.cn.xiaohui.user;

import java.io.Serializable;

/**
 * One of the user's nicknames: a tag of type 2 on the chat server, with its tag id.
 */
public class NickNameBean implements Serializable {
    private int id;
    private String nickName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
