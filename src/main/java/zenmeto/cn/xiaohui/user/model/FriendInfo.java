/*
 * Holds chat identity data for a friend: a mySelf flag, a chat user name, and a room id and name.
 * It has plain accessors and a toString.
 */
package zenmeto.cn.xiaohui.user.model;

public class FriendInfo {
    /**
     * The fields are package-private, so other classes in this package can read and write them
     * without going through the setters.
     */
    boolean mySelf;
    String imUserName;
    /**
     * A primitive long, so an unset room id reads as 0 rather than null.
     */
    long imRoomId;
    String imRoomName;

    public boolean isMySelf() {
        return mySelf;
    }

    public void setMySelf(boolean mySelf) {
        this.mySelf = mySelf;
    }

    public String getImUserName() {
        return imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public long getImRoomId() {
        return imRoomId;
    }

    public void setImRoomId(long imRoomId) {
        this.imRoomId = imRoomId;
    }

    public String getImRoomName() {
        return imRoomName;
    }

    public void setImRoomName(String imRoomName) {
        this.imRoomName = imRoomName;
    }

    @Override
    public String toString() {
        return "FriendInfo{" +
                "mySelf=" + mySelf +
                ", imUserName='" + imUserName + '\'' +
                ", imRoomId=" + imRoomId +
                ", imRoomName='" + imRoomName + '\'' +
                '}';
    }
}
