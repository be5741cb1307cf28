package zenmeto.cn.xiaohui.im.groupchat;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * A group member offered for an @-mention: avatar, names (the shown one, the real one, the group
 * nicknames and the one picked), IM user name and the sorting pinyin. The "all" row has selectAll set.
 * It is handed back to the chat screen as the "member_selected" extra.
 */
public class GroupMemberInfo implements Serializable {
    private String head;
    private String nickName;
    private String userShowName;
    private String imName;
    private String pinyin;
    private String firstLetter;
    private LinkedList<String> customNickNames;
    private String selectedNickName;
    private boolean selectAll;

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserShowName() {
        return userShowName;
    }

    public void setUserShowName(String userShowName) {
        this.userShowName = userShowName;
    }

    public String getImName() {
        return imName;
    }

    public void setImName(String imName) {
        this.imName = imName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public LinkedList<String> getCustomNickNames() {
        return customNickNames;
    }

    public void setCustomNickNames(LinkedList<String> customNickNames) {
        this.customNickNames = customNickNames;
    }

    public String getSelectedNickName() {
        return selectedNickName;
    }

    public void setSelectedNickName(String selectedNickName) {
        this.selectedNickName = selectedNickName;
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }
}
