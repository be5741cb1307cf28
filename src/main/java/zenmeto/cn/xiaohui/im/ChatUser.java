/*
 * Serializable profile of one chat participant: server id, grade, display name, avatar URL and
 * local file path, chat account name and domain, contact fields, remark, a quit flag and a JSON
 * array of nicknames. The nicknames array is transient and travels through Java serialization as
 * its JSON text, written by writeObject and read back by readObject in the same order.
 */
package zenmeto.cn.xiaohui.im;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.user.UserGrade;

import org.json.JSONArray;
import org.json.JSONException;

public class ChatUser implements Serializable {
    private String xiaohuiId;
    private UserGrade userGrade;
    private String trueName;
    private String avatarURL;
    private String chatUserName;
    /**
     * Starts at a fixed domain. ChatUserService's toJSON does not store this field, so users
     * rebuilt from its cache carry this default.
     */
    private String chatDomain = "chat.example";
    private String mobile;
    private String email;
    private String weChat;
    private String avatarPath;
    /**
     * Excluded from default serialization and handled by writeObject and readObject.
     */
    private transient JSONArray nicknames;
    private String remark;
    private boolean quit;

    public String getChatUserName() {
        return chatUserName;
    }

    public void setChatUserName(String chatUserName) {
        this.chatUserName = chatUserName;
    }

    public String getChatDomain() {
        return chatDomain;
    }

    public void setChatDomain(String chatDomain) {
        this.chatDomain = chatDomain;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setXiaohuiId(String xiaohuiId) {
        this.xiaohuiId = xiaohuiId;
    }

    public void setUserGrade(UserGrade userGrade) {
        this.userGrade = userGrade;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setWeChat(String weChat) {
        this.weChat = weChat;
    }

    public String getXiaohuiId() {
        return xiaohuiId;
    }

    public UserGrade getUserGrade() {
        return userGrade;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getWeChat() {
        return weChat;
    }

    public void setNicknames(JSONArray nicknames) {
        this.nicknames = nicknames;
    }

    public JSONArray getNicknames() {
        return nicknames;
    }

    /**
     * Builds a fresh list on each call, so changes to it do not reach the array. A null array
     * gives an empty list. Each index is read with optString, so entries come back as strings
     * instead of throwing.
     */
    public List<String> getNicknameList(){
        LinkedList<String> allNickNames = new LinkedList<>();
        if(nicknames!=null){
            for(int i=0; i<nicknames.length(); i++){
                String nickname = nicknames.optString(i);
                allNickNames.add(nickname);
            }
        }
        return allNickNames;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isQuit() {
        return quit;
    }

    public void setQuit(boolean quit) {
        this.quit = quit;
    }

    /**
     * The non-transient fields are written first, then the array's text or null. readObject must
     * read back in this same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(nicknames == null ? null : nicknames.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Reads the value writeObject wrote; a null here restores a null array.
        String text = (String) in.readObject();
        try {
            nicknames = text == null ? null : new JSONArray(text);
        } catch (JSONException e) {
            // Malformed array text is rethrown as an IOException, so deserialization fails instead
            // of returning a half-built user.
            throw new IOException(e.getMessage());
        }
    }
}
