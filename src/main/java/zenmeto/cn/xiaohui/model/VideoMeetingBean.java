/*
 * A Gson-mapped, Serializable model of one video meeting. @SerializedName maps the snake_case JSON
 * keys onto the fields. The integer fields status, openType and each invitee's participating are
 * turned into booleans, string resource ids and colors for the UI, so every status check here
 * reads the same codes 1 to 5. Two nested types, InvitedUserBean and InvitedChatGroupBean, both
 * implement JoinMeetingMemberAdapter.InviterCommon, so one adapter can list invited people and
 * invited chat rooms together. AudienceBean holds one audience entry. The base-class hooks
 * getDisplayName and getDisplayDesc both expose the subject.
 */
package zenmeto.cn.xiaohui.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.lanvalor.xhcommonlib.utils.Cxt;

import java.io.Serializable;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount;
import zenmeto.cn.xiaohui.cloudaccount.JoinMeetingMemberAdapter;
import zenmeto.cn.xiaohui.user.UserService;

public class VideoMeetingBean extends AbstractCloudAccount implements Serializable{

    private String subject;
    private long duration;
    @SerializedName("pre_start_at")
    private long preStartAt;
    @SerializedName("pre_end_at")
    private long preEndAt;
    @SerializedName("start_at")
    private long startAt;
    @SerializedName("end_at")
    private long endAt;
    /**
     * Read from the JSON key "state". Codes 1 to 5 are read below: 1 and 5 count as not started, 2
     * as in progress, 3 and 4 as ended. Any other value falls into the default branches of the
     * label and color methods.
     */
    @SerializedName("state")
    private int status;
    @SerializedName("play_url")
    private String playUrl;
    @SerializedName("being_invited")
    private boolean beingInvited;
    private boolean host;
    @SerializedName("host_status")
    private int hostStatus;
    @SerializedName("host_name")
    private String hostName;
    @SerializedName("host_duration")
    private long hostDuration;
    @SerializedName("host_nick_name")
    private String hostNickName;

    @SerializedName("create_nick_name")
    private String createNickName;

    /**
     * Kept as a String exactly as received; nothing here parses it into a number.
     */
    @SerializedName("invited_num")
    private String inviteNum;
    private List<AudienceBean> audiences;

    private boolean newAccepted;

    @SerializedName("invited_users")
    private List<InvitedUserBean> invitedUserBeans;
    @SerializedName("invited_rooms")
    public List<InvitedChatGroupBean> invitedRooms;

    @SerializedName("meeting_link")
    private String meetingLink;

    @SerializedName("meeting_code")
    private String meetingCode;

    public  int accepted_num;
    public int im_room_id;
    public String  room_natural_name;


    //用于聊天的私有会议的创建者是否为主持人
    public boolean invited_by_host ;

    /**
     * Chooses the label from OPEN_TYPE and drives isCantJoinMeeting; the code handles 0, 1 and 2.
     */
    @SerializedName("open_type")
    public int openType;
    /**
     * The index of each label matches the openType code it describes. The array is static and not
     * final, so a change to it affects every instance.
     */
    public static String[] OPEN_TYPE = new String[]{
            "不允许任何人进场",
            "允许所有人进场",
            "只允许主持人邀请人员进场"
    };

    /**
     * Maps openType 0, 1 or 2 to the matching OPEN_TYPE label and returns "" for any other code,
     * for example 3 or -1, rather than indexing out of range.
     */
    public String getOpenTypeDes(){
        if (openType == 0){
            return OPEN_TYPE[0];
        }else if (openType == 1) {
            return OPEN_TYPE[1];
        } else if (openType == 2) {
            return OPEN_TYPE[2];
        }
       return "";
    }

    /**
     * && binds tighter than ||, so this is true in either of two cases. The first is openType 0
     * for a non-host. The second is openType 2 for a non-host whose invited_by_host is false.
     * Example: openType 2, host false, invited_by_host true gives false. openType 1 always gives
     * false.
     */
    public boolean isCantJoinMeeting(){
       return openType == 0 && !host || (openType == 2 && ! host && !invited_by_host);
    }


    /**
     * Subtracts preStartAt from the current epoch milliseconds and compares the result with 600000
     * ms, which is ten minutes. With now = 1,000,000 and preStartAt = 500,000 the gap is 500,000,
     * so it returns true. With preStartAt = 300,000 the gap is 700,000, so it returns false. A
     * preStartAt later than now gives a negative gap, so that case also returns true.
     */
    public boolean isNearStar(){
        return System.currentTimeMillis() - getPreStartAt() < 600000;
    }

    /**
     * Codes 1 and 5 both count as not started; code 5 differs only in its label and color
     * (start_on_the_moment, orange).
     */
    public boolean isMeetingNotStart(){
        return status == 1 || status == 5;
    }

    /**
     * True for 1, 5 and any unknown code. isCanUpdaOpen below differs only in also allowing 2, the
     * in-progress code.
     */
    public boolean isCanUpdate(){
        return  status != 2 && status != 3 && status !=4;
    }
    public boolean isCanUpdaOpen(){
        return status != 3 && status !=4;
    }

    public boolean isMeetingStarting(){
        return status ==2;
    }
    public boolean isMeetingEnd(){
        return  status == 3 || status ==4;
    }

    /**
     * Starts from the ended label, so any code outside 1 to 5 is shown as ended.
     */
    public int getStateStringRes(){
        int strRes = R.string.playstate_end;
        if (status == 1) {
            strRes =  R.string.unstart;
        }else if (status ==2 ){
            strRes = R.string.videomeeting_state_meeting;
        }else if (status ==3 ) {
            strRes = R.string.playstate_end;
        }else if (status == 4 ){
            strRes = R.string.video_meeting_cancel;
        }else if (status == 5){
            strRes = R.string.start_on_the_moment;
        }

        return strRes;
    }


    /**
     * Returns a color resource id, not a resolved color, so the caller must resolve it.
     * getStateColorRes below resolves through Cxt.getColor and returns the color value itself.
     */
    public int getStateStringColorInt(){
        int color = R.color.color_999999;
        if (status == 1) {
            color = R.color.color_999999;
        }else if (status ==2 ){
            color = R.color.color_4178FF;
        }else if (status ==3 ) {
            color = R.color.color_999999;
        }else if (status == 4 ){
            color = R.color.color_999999;
        }else if (status == 5){
            color =  R.color.color_faa000;
        }
        return color;
    }

    /**
     * Cases 1, 3 and 4 share the default gray; only 2 (blue) and 5 (orange) get their own colors.
     */
    public int getStateColorRes() {
        int result;
        switch (status) {
            case 2: {
                result = Cxt.getColor(R.color.color_FF4178FF);
                break;
            }
            case 5: {
                result = Cxt.getColor(R.color.color_FAA000);
                break;
            }
            case 1:
            case 3:
            case 4:
            default: {
                result = Cxt.getColor(R.color.color_999999);
                break;
            }
        }
        return result;
    }


    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getInviteNum() {
        return inviteNum;
    }

    public void setInviteNum(String inviteNum) {
        this.inviteNum = inviteNum;
    }

    public boolean isHost() {
        return host;
    }

    public void setHost(boolean host) {
        this.host = host;
    }

    public long getPreStartAt() {
        return preStartAt;
    }

    public void setPreStartAt(long preStartAt) {
        this.preStartAt = preStartAt;
    }

    public long getPreEndAt() {
        return preEndAt;
    }

    public void setPreEndAt(long preEndAt) {
        this.preEndAt = preEndAt;
    }

    public long getStartAt() {
        return startAt;
    }

    public void setStartAt(long startAt) {
        this.startAt = startAt;
    }

    public long getEndAt() {
        return endAt;
    }

    public void setEndAt(long endAt) {
        this.endAt = endAt;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public boolean isBeingInvited() {
        return beingInvited;
    }

    public void setBeingInvited(boolean beingInvited) {
        this.beingInvited = beingInvited;
    }

    public int getHostStatus() {
        return hostStatus;
    }

    public void setHostStatus(int hostStatus) {
        this.hostStatus = hostStatus;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public long getHostDuration() {
        return hostDuration;
    }

    public void setHostDuration(long hostDuration) {
        this.hostDuration = hostDuration;
    }

    public String getHostNickName() {
        return hostNickName;
    }

    public void setHostNickName(String hostNickName) {
        this.hostNickName = hostNickName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<AudienceBean> getAudiences() {
        return audiences;
    }

    public void setAudiences(List<AudienceBean> audiences) {
        this.audiences = audiences;
    }

    /**
     * A boxed Boolean, so it stays null until setSelect is called, and toString prints it as null.
     */
    private Boolean select;
    /**
     * One invited person. Equality is keyed on the mobile number, so list lookups treat two
     * entries with the same mobile as the same invitee.
     */
    public static class  InvitedUserBean implements Serializable, JoinMeetingMemberAdapter.InviterCommon {
        private String name;

        /**
         * Compares only mobile and ignores name, nickname and flags. Objects of any other type are
         * never equal.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj instanceof InvitedUserBean){
                InvitedUserBean compare = (InvitedUserBean)obj;

                return  compare.mobile.equals(this.mobile);
            }

            return false;
        }

        @Override
        public int hashCode() {
            // Keeps the equals contract: entries with the same mobile hash alike, and a null
            // mobile hashes to 0.
            return mobile == null ? 0 : mobile.hashCode();
        }

        @SerializedName("nick_name")
        private String nickName;
        private String avatar;
        private String mobile;
        private int participating;
        public boolean accepted;

        @SerializedName("im_user_name")
        private String imUserName;

        @SerializedName("invited_by_host")
        private boolean invitedByHost;

        private boolean isSend ;

        @Override
        public boolean isSend() {
            return isSend;
        }

        @Override
        public void setSend(boolean send) {
            isSend =send;
        }

        private boolean sitter;
        /**
         * Returns nickName. The name field written by setName is never read by this getter.
         */
        public String getName() {
            return getNickName();
        }

        @Override
        public String getImageUrl() {
            return getAvatar();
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

        public boolean isCurrentUser(){
            // Matches this invitee against the logged-in account by comparing the current user's
            // IM user value with imUserName.
            return UserService.getInstance().getCurrentUser().getImUser().equals(imUserName);
        }

        @Override
        public boolean isInvitedByHost() {
            return invitedByHost;
        }

        public String getMobile() {
            return mobile;
        }

        @Override
        public String getAcceptedStr() {
            // Gives the full-width-parenthesised accepted suffix when accepted is true and ""
            // otherwise, so it can be appended to a name.
            return accepted ? "（已接收邀请）" : "";
        }

        public boolean isAccepted() {
            return accepted;
        }

        public boolean isSitter() {
            return sitter;
        }

        public boolean isTemporary(){
            return temporary;
        }

        private boolean temporary;

        public int getParticipating() {
            return participating;
        }
        public String getImUserName() {
            return imUserName;
        }

        public void setTemporary(boolean temporary) {
            this.temporary = temporary;
        }

        /**
         * participating 1 gives the in-meeting label and 2 gives the left label. Any other value
         * falls into the default branch. A temporary invitee shows the not-in label once isSend is
         * true and the not-invited label before that. A regular invitee's label is chosen by
         * accepted instead. Example: participating 0, temporary false, accepted true gives
         * video_meeting_not_in_status.
         */
        public int getMeetingJoinStatus(){
            int result = 0;

            switch (participating){
                case 1:{
                    result = R.string.video_meeting_in_status;
                    break;
                }
                case 2:{
                    result = R.string.video_meeting_leave_status;
                    break;
                }
                default:{
                   if (isTemporary()){
                       if (isSend){
                           result = R.string.video_meeting_not_in_status;
                       }else {
                           result = R.string.string_video_meeting_temporary_not_invatited;
                       }
                   }else {
                       result = isAccepted()? R.string.video_meeting_not_in_status :
                               R.string.string_video_meeting_temporary_not_invatited;

                   }
                    break;
                }
            }

            return result;
        }
        /**
         * Returns resolved colors: green for participating 1, red for 2 and gray for everything
         * else, including 0.
         */
        public int getMeetingJoinColor(){
            int result = 0;

            switch (participating){
                case 1:{
                    result = Cxt.getColor(R.color.color_ff49c372);
                    break;
                }
                case 2:{
                    result = Cxt.getColor(R.color.color_ee4320);
                    break;
                }
                default:{
                    result = Cxt.getColor(R.color.color_999999);
                    break;
                }
            }

            return result;
        }

    }

    public boolean isNewAccepted() {
        return newAccepted;
    }

    public void setNewAccepted(boolean newAccepted) {
        this.newAccepted = newAccepted;
    }

    public List<InvitedUserBean> getInvitedUserBeans() {
        return invitedUserBeans;
    }

    public void setInvitedUserBeans(List<InvitedUserBean> invitedUserBeans) {
        this.invitedUserBeans = invitedUserBeans;
    }

    public boolean camera;
    public boolean microphone;

    public Boolean getSelect() {
        return select;
    }

    public void setSelect(Boolean select) {
        this.select = select;
    }

    /**
     * Returns 0 as the default source id required by AbstractCloudAccount.
     */
    @Override
    protected int getDefaultSrcId() {
        return 0;
    }

    @Override
    public String getDisplayName() {
        return subject;
    }

    @Override
    public String getDisplayDesc() {
        return subject;
    }

    /**
     * One audience member as delivered in the audiences list. Only nickName has a remapped JSON
     * key; the other fields use their own names.
     */
    public static class AudienceBean implements Serializable{
        private String name;
        @SerializedName("nick_name")
        private String nickName;
        private String avatar;
        private int status;
        private long duration;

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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        @Override
        public String toString() {
            return "AudienceBean{" +
                    "name='" + name + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", status=" + status +
                    ", duration=" + duration +
                    '}';
        }
    }

    public String getCreateNickName() {
        return createNickName;
    }

    public void setCreateNickName(String createNickName) {
        this.createNickName = createNickName;
    }

    public String getMeetingLink() {
        return meetingLink;
    }

    public String getMeetingCode() {
        return meetingCode;
    }

    @Override
    public String toString() {
        return "VideoMeetingBean{" +
                "subject='" + subject + '\'' +
                ", duration=" + duration +
                ", preStartAt=" + preStartAt +
                ", preEndAt=" + preEndAt +
                ", startAt=" + startAt +
                ", endAt=" + endAt +
                ", status=" + status +
                ", playUrl='" + playUrl + '\'' +
                ", beingInvited=" + beingInvited +
                ", host=" + host +
                ", hostStatus=" + hostStatus +
                ", hostName='" + hostName + '\'' +
                ", hostDuration=" + hostDuration +
                ", hostNickName='" + hostNickName + '\'' +
                ", createNickName='" + createNickName + '\'' +
                ", inviteNum='" + inviteNum + '\'' +
                ", audiences=" + audiences +
                ", newAccepted=" + newAccepted +
                ", invitedUserBeans=" + invitedUserBeans +
                ", invitedRooms=" + invitedRooms +
                ", meetingLink='" + meetingLink + '\'' +
                ", meetingCode='" + meetingCode + '\'' +
                ", accepted_num=" + accepted_num +
                ", im_room_id=" + im_room_id +
                ", room_natural_name='" + room_natural_name + '\'' +
                ", invited_by_host=" + invited_by_host +
                ", openType=" + openType +
                ", microphone=" + microphone +
                ", camera=" + camera +
                ", select=" + select +
                '}';
    }

    /**
     * One invited chat room, listed alongside people through InviterCommon. Apart from the name
     * and the send flag, it always answers with fixed values: no image (""), no accepted suffix,
     * not the current user, not temporary and not invited by the host.
     */
    public static class InvitedChatGroupBean implements Serializable, JoinMeetingMemberAdapter.InviterCommon{
        public int room_id;
        public String natural_name;
        private boolean isSend;

        public  boolean isSend(){
            return  isSend;
        }

        @Override
        public void setSend(boolean send) {
            isSend = send;
        }

        @Override
        public String getName() {
            return  natural_name;
        }

        @Override
        public String getImageUrl() {
            return  "";
        }

        @Override
        public String getAcceptedStr() {
            return "";
        }

        @Override
        public boolean isCurrentUser() {
            return false;
        }

        @Override
        public boolean isTemporary() {
            return false;
        }

        @Override
        public boolean isInvitedByHost() {
            return false;
        }

        @Override
        public String toString() {
            return "InvitedChatGroupBean{" +
                    "room_id=" + room_id +
                    ", natural_name='" + natural_name + '\'' +
                    ", isSend=" + isSend +
                    '}';
        }
    }

}
