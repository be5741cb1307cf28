/*
 * Holds one contact entry for a member picker: display data, sorting keys and a selectable flag.
 * Equality and hashing use only the IM name. Two entries with the same IM name therefore match in
 * hash-based collections and in list lookups, even when their other fields differ.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

class MemeberItemRy {
  private String pinyin;
  private String firstLetter;
  private String nickName;
  private String head;
  private String imNameStr;
  /**
   * Whether the entry may be picked; it is written through setCanSelected.
   */
  private boolean isCanSelected;
  private String friendId;
  private String userAtDomain; //  xxx@xxx.com
  private String mobilePhone;
  /**
   * Stored separately from firstLetter and pinyin; nothing in this class keeps them in step.
   */
  private String nickNameLetter;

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

  @Override
  public boolean equals(Object obj) {
    if(obj == this){
      return true;
    }
    if (!(obj instanceof MemeberItemRy)) {
      return false;
    }
    MemeberItemRy temp = (MemeberItemRy) obj;
    // Throws NullPointerException when this entry's imNameStr is null; when only the other entry's
    // value is null, the two simply do not match.
    if (imNameStr.equals(temp.getImNameStr())) {
      return true;
    }
    return false;
  }

  //返回成员标识 imNameStr 的哈希值，与 equals 保持一致。
  @Override public int hashCode() {
    // Uses the 17/31 scheme on imNameStr alone, matching equals; imNameStr
    // must be non-null before hashing.
    int result = 17;
    result = 31 * result + imNameStr.hashCode();
    return result;
  }

    public String getNickNameLetter() {
        return nickNameLetter;
    }

    public void setNickNameLetter(String nickNameLetter) {
        this.nickNameLetter = nickNameLetter;
    }
}
