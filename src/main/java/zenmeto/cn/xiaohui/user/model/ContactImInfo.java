/*
 * Describes one contact (ids, names, avatar, contact details, grade, state flags and chat room
 * data) and opens a one-to-one chat with them. startChatActivity asks AssistantUtils whether this
 * contact is the assistant for the current user. It then starts ConversationActivity with
 * CoupleChatActivity on top, using a fixed title string for the assistant and the nick name for
 * anyone else. getImAtDomain builds a domain-qualified address from jgImUsername, and
 * getDestNickName picks the remark or the nick name for display.
 */
package zenmeto.cn.xiaohui.user.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.ConversationActivity;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.utils.AssistantUtils;
import zenmeto.cn.xiaohui.user.UserGrade;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * The class is Serializable, and every field is written with the object, so UserGrade must also be
 * serializable for writing to succeed.
 */
public class ContactImInfo extends AbstractBaseImInfo implements Serializable{
    /**
     * 朋友Id
     */
    private String friendId;
    /**
     *  手机联系人--昵称
     */
    private String nickName;
    /**
     *  真实 昵称
     */
    private String name;
    /**
     *  头像地址
     */
    private String avatar;
    /**
     *  账户名
     */
    private String jgImUsername;

    /**
     * 手机号
     */
    private String mobile;

    private String email;

    private String weChat;

    /**
     * 等级
     */
    private UserGrade userGrade;
    private int status;
    private String remark;
    /**
     * A new contact counts as appNew until it is set otherwise, unlike the other booleans, which
     * start false.
     */
    private boolean appNew=true;
    private String appVersion;
    /**
     * Explicitly false, which is the same as the default.
     */
    private boolean removed=false;
    private String firstLetter;
    private String nickNameLetter;

    /**
     * A boxed Long, so a contact without a room can hold null here. FriendInfo keeps the same kind
     * of value as a primitive that defaults to 0.
     */
    private Long imRoomId;

    private String imRoomName;

    private String imUserName;
    /**
     * 职位
     */
    private String position;

    private String nickNamePy;

    public Long getImRoomId() {
        return imRoomId;
    }

    public void setImRoomId(Long imRoomId) {
        this.imRoomId = imRoomId;
    }

    public String getImRoomName() {
        return imRoomName;
    }

    public void setImRoomName(String imRoomName) {
        this.imRoomName = imRoomName;
    }

    public String getImUserName() {
        return imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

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

    public String getJgImUsername() {
        return jgImUsername;
    }

    public String getImAtDomain() {
        if(TextUtils.isEmpty(jgImUsername)){
            return "";
        }
        return jgImUsername+"@chat.example";
    }

    public void setJgImUsername(String jgImUsername) {
        this.jgImUsername = jgImUsername;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setWeChat(String weChat){
        this.weChat=weChat;
    }

    public String getWeChat() {
        return weChat;
    }

    public UserGrade getUserGrade() {
        return userGrade;
    }

    public void setUserGrade(UserGrade userGrade) {
        this.userGrade = userGrade;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * The name shown for this contact: the user's remark for them when there is one, else their
     * nick name.
     */
    public String getDestNickName() {
        // If remark is null or empty and nickName is null, the result is null.
        return TextUtils.isEmpty(remark) ? nickName : remark;
    }

    public boolean isAppNew() {
        return appNew;
    }

    public void setAppNew(boolean appNew) {
        this.appNew = appNew;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public void setNickNameLetter(String nickNameLetter) {
        this.nickNameLetter = nickNameLetter;
    }

    public String getNickNameLetter() {
        return nickNameLetter;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getNickNamePy() {
        return nickNamePy;
    }

    public void setNickNamePy(String nickNamePy) {
        this.nickNamePy = nickNamePy;
    }

    @Override
    public void startChatActivity(Context context) {
        // Decides the flag by comparing the logged-in user's address from UserService with this
        // contact's address from the base class. The flag switches the title below and is also
        // passed on as an extra.
        boolean isXiaoHuiAssistant = AssistantUtils.isXiaohuiAssistant(UserService.getInstance().getCurrentUser().getUserAtDomain(), getImUserNameAtDomain());
        // Placing ConversationActivity under the chat page means pressing back from the chat
        // returns to it.
        Intent[] intents =new Intent[] {
                new Intent(context, ConversationActivity.class),
                new Intent(context, CoupleChatActivity.class)
        };
        intents[1].putExtra("isXiaohuiAssistant", isXiaoHuiAssistant);
        // The title uses getNickName, not getDestNickName, so a remark set for this contact does
        // not appear in the chat title.
        intents[1].putExtra("conTitle", isXiaoHuiAssistant?context.getString(R.string.user_im_robot_title):getNickName());
        intents[1].putExtra("conIcon", getAvatar());
        // These extra keys must match the ones CoupleChatActivity reads. Renaming a key here alone
        // drops that value on the receiving side.
        intents[1].putExtra("friendId", getFriendId());
        // The user name passed is getImUserNameAtDomain from the base class, not the address
        // getImAtDomain builds from jgImUsername.
        intents[1].putExtra("username", getImUserNameAtDomain());
        context.startActivities(intents);
    }

    /**
     * Lists every field, including mobile and email, with strings quoted as name='value'. A null
     * string prints as 'null'.
     */
    @Override
    public String toString() {
        return "ContactImInfo{" +
                "friendId='" + friendId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", jgImUsername='" + jgImUsername + '\'' +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                ", weChat='" + weChat + '\'' +
                ", userGrade=" + userGrade +
                ", status=" + status +
                ", remark='" + remark + '\'' +
                ", appNew=" + appNew +
                ", appVersion='" + appVersion + '\'' +
                ", removed=" + removed +
                ", firstLetter='" + firstLetter + '\'' +
                ", nickNameLetter='" + nickNameLetter + '\'' +
                ", imRoomId=" + imRoomId +
                ", imRoomName='" + imRoomName + '\'' +
                ", imUserName='" + imUserName + '\'' +
                ", position='" + position + '\'' +
                ", nickNamePy='" + nickNamePy + '\'' +
                '}';
    }
}
