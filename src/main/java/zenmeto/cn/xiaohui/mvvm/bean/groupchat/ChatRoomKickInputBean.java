/*
 * Holds the token, chat room name and users to remove for a request that kicks users out of a chat
 * room, set together by the constructor and changeable one by one through setters.
 */
package zenmeto.cn.xiaohui.mvvm.bean.groupchat;

public class ChatRoomKickInputBean {
    private String token;
    private String im_room_name;
    /**
     * Like the invitees of the invite request, this is one plain string with no format enforced
     * here.
     */
    private String kickees;

    public ChatRoomKickInputBean(String token, String im_room_name, String kickees) {
        this.token = token;
        this.im_room_name = im_room_name;
        this.kickees = kickees;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIm_room_name() {
        return im_room_name;
    }

    public void setIm_room_name(String im_room_name) {
        this.im_room_name = im_room_name;
    }

    public String getKickees() {
        return kickees;
    }

    public void setKickees(String kickees) {
        this.kickees = kickees;
    }

    @Override
    public String toString() {
        // All three values are printed in single quotes, the token included.
        return "ChatRoomKickInputBean{" +
                "token='" + token + '\'' +
                ", im_room_name='" + im_room_name + '\'' +
                ", kickees='" + kickees + '\'' +
                '}';
    }
}
