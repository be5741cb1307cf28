/*
 * Mutable holder for one chat room member: names, avatar, IM user name, two flags, a creation
 * time, a room id and a linked ChatRoomEntity. Only some fields have accessors. servant, current,
 * createdAt, chatRoomId, nickNames, chatRoomEntity and serial are read here only by toString and
 * have no setter in this class.
 */
package zenmeto.cn.xiaohui.im.bean;

import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

public class RoomOriginMember {

    private String name;

    private String avatar;

    private String imUserName;

    private String trueName;

    private boolean servant;

    private boolean current;

    private long createdAt;

    /**
     * A boxed Long, so it can be null, unlike createdAt, which defaults to 0.
     */
    private Long chatRoomId;

    private String nickNames;

    private ChatRoomEntity chatRoomEntity;
    private int serial;
    /**
     * Stored as given; nothing in this class derives it from the names.
     */
    private String firstLetter;

    /**
     * Defaults to false; setCheckUser is the only way to change it here.
     */
    private boolean checkUser;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getImUserName() {
        return imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public boolean isCheckUser() {
        return checkUser;
    }

    public void setCheckUser(boolean checkUser) {
        this.checkUser = checkUser;
    }

    @Override
    public String toString() {
        // Prints every field, including those without accessors, and the linked entity through its
        // own toString.
        return "RoomOriginMember{" +
                "name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", imUserName='" + imUserName + '\'' +
                ", trueName='" + trueName + '\'' +
                ", servant=" + servant +
                ", current=" + current +
                ", createdAt=" + createdAt +
                ", chatRoomId=" + chatRoomId +
                ", nickNames='" + nickNames + '\'' +
                ", chatRoomEntity=" + chatRoomEntity +
                ", serial=" + serial +
                ", firstLetter='" + firstLetter + '\'' +
                ", checkUser=" + checkUser +
                '}';
    }
}
