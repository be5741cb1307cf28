package zenmeto.cn.xiaohui.audiovideocall;

/**
 * Gets the room user name and server timestamp that /meeting/subject/person/add answers with.
 */
public interface PersonAddUserNameListener {
    void callback(long timestamp, String userName);
}
