/*
 * Serializable data for one member row, holding display fields (nickname, avatar, first letter for
 * grouping) and identity fields. Equality and hash use only imNameStr, so list lookups treat any
 * two items with the same IM name as one member.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import java.io.Serializable;

public class ComMemberListItem implements Serializable {
    /**
     * Only its first character is used, as the section code for letter headers.
     */
    private String firstLetter;//首字母
    private String pinyin;//群内昵称全拼
    private String nickName;//群内昵称
    private String head;//头像
    private String imNameStr;//IM的
    private String friendId;
    private String userAtDomain;
    private String mobilePhone;
    /**
     * Defaults to false, so a member stays unselectable and shows unchecked until
     * setCanSelected(true) is called.
     */
    private boolean isCanSelected ;//是否可以选中
    private String nickNameLetter;//群内昵称首字母
    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getImNameStr() {
        return imNameStr;
    }

    public void setImNameStr(String imNameStr) {
        this.imNameStr = imNameStr;
    }

    public boolean isCanSelected() {
        return isCanSelected;
    }

    public void setCanSelected(boolean canSelected) {
        isCanSelected = canSelected;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getUserAtDomain() {
        return userAtDomain;
    }

    public void setUserAtDomain(String userAtDomain) {
        this.userAtDomain = userAtDomain;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    /**
     * A freshly built copy of a picked member equals it when the IM names match, even if other
     * fields differ. The argument is cast directly, so it must be a non-null ComMemberListItem.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        ComMemberListItem item = (ComMemberListItem) obj;
        if (this.imNameStr.equals(item.getImNameStr())) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    public int hashCode() {
        // imNameStr alone, matching equals; it must be set, or this throws NullPointerException.
        int result = 17;
        result = result * 31 + imNameStr.hashCode();
        return result;
    }

    public String getNickNameLetter() {
        return nickNameLetter;
    }

    public void setNickNameLetter(String nickNameLetter) {
        this.nickNameLetter = nickNameLetter;
    }
}
