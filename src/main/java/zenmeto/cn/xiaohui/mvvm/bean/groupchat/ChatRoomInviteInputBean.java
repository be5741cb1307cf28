/*
 * Holds the token, chat room name, invitees and invite reason for a request that invites users
 * into a chat room. The constructor sets all four, and each one can later be read or replaced on
 * its own through its getter and setter.
 */
package zenmeto.cn.xiaohui.mvvm.bean.groupchat;

/**
 * @Mark 邀请进入聊天室 input
 */
public class ChatRoomInviteInputBean {
    private String token;
    private String im_room_name;
    /**
     * Several invitees share this one string, and this class applies no format or check to it.
     */
    private String invitees;
    private String reason;//邀请原因

    public ChatRoomInviteInputBean(String token, String im_room_name, String invitees, String reason) {
        this.token = token;
        this.im_room_name = im_room_name;
        this.invitees = invitees;
        this.reason = reason;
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

    public String getInvitees() {
        return invitees;
    }

    public void setInvitees(String invitees) {
        this.invitees = invitees;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, and a field that is null prints as null.
        return "ChatRoomInviteInputBean{" +
                "token='" + token + '\'' +
                ", im_room_name='" + im_room_name + '\'' +
                ", invitees='" + invitees + '\'' +
                ", reason='" + reason + '\'' +
                '}';
    }
}
