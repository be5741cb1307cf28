package zenmeto.cn.xiaohui.videomeeting.bean;

import java.io.Serializable;

/**
 * What entering a meeting needs: the meeting id, the room key and user name from its play URL, who
 * created it and its remark, whether the microphone and camera start open, whether this user only
 * listens (audience) or owns the meeting, and its IM chat room.
 */
public class LoginRequest implements Serializable {
    private String meetingId;
    private String key;
    private String userName;
    private String creatorName;
    private String remark;
    private boolean microphone;
    private boolean openCamera;
    private boolean audience;
    private boolean owner;
    private String imRooId;
    private boolean inRoom;

    public LoginRequest(String meetingId, String key, String userName, String creatorName, String remark,
                        boolean microphone, boolean openCamera, boolean audience, boolean owner,
                        String imRooId, boolean inRoom) {
        this.meetingId = meetingId;
        this.key = key;
        this.userName = userName;
        this.creatorName = creatorName;
        this.remark = remark;
        this.microphone = microphone;
        this.openCamera = openCamera;
        this.audience = audience;
        this.owner = owner;
        this.imRooId = imRooId;
        this.inRoom = inRoom;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getKey() {
        return key;
    }

    public String getUserName() {
        return userName;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getRemark() {
        return remark;
    }

    public boolean getMicrophone() {
        return microphone;
    }

    public boolean getOpenCamera() {
        return openCamera;
    }

    public boolean getAudience() {
        return audience;
    }

    public boolean isOwner() {
        return owner;
    }

    public String getImRooId() {
        return imRooId;
    }

    public boolean isInRoom() {
        return inRoom;
    }
}
