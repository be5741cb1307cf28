/*
 * Holds a user profile that Gson parses from the chat server's getUser response. Annotated fields
 * map server JSON keys onto fields with different names. The branchs and position fields are
 * matched by their own names. It implements Serializable, so it can travel in Intent extras or
 * Bundles.
 */
package zenmeto.org.jitsi.meet.mysdk.across;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AcrossDomainChatUser implements Serializable {
    /**
     * Gson fills these fields by reflection, so any key missing from the JSON leaves its field
     * null.
     */
    @SerializedName("name")
    private String userName;
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("im_user_pwd")
    private String imChatPwd;
    @SerializedName("avatar")
    private String userAvatar;
    @SerializedName("email")
    private String userEmail;
    @SerializedName("mobile")
    private String userMobile;
    /**
     * No annotation, so the JSON keys must be exactly "branchs" and "position".
     */
    private String branchs;
    private String position;
    @SerializedName("domain")
    private String targetUserDomain;
    @SerializedName("logo")
    private String domainLogo;
    /**
     * A missing online key leaves this false.
     */
    @SerializedName("online")
    private boolean isUserOnLine;

    public String getBranchs() {
        return branchs;
    }

    public void setBranchs(String branchs) {
        this.branchs = branchs;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getTargetUserDomain() {
        return targetUserDomain;
    }

    public void setTargetUserDomain(String targetUserDomain) {
        this.targetUserDomain = targetUserDomain;
    }

    public String getDomainLogo() {
        return domainLogo;
    }

    public void setDomainLogo(String domainLogo) {
        this.domainLogo = domainLogo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImChatPwd() {
        return imChatPwd;
    }

    public void setImChatPwd(String imChatPwd) {
        this.imChatPwd = imChatPwd;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public boolean isUserOnLine() {
        return isUserOnLine;
    }

    /**
     * Gson sets the isUserOnLine field directly and does not go through this setter.
     */
    public void setUserOnLine(boolean userOnLine) {
        isUserOnLine = userOnLine;
    }
}
