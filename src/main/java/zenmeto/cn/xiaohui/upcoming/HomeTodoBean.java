/*
 * Serializable data holder for one to-do entry: the chat server and IM account it belongs to, a
 * business id and content, alarm and deadline times, and the chat it refers to. Its members are
 * plain getters and setters with no checks, so unset fields keep Java's defaults of null, 0 and
 * false. toString prints every field except the IM password, which it replaces with asterisks.
 */
package zenmeto.cn.xiaohui.upcoming;

import java.io.Serializable;

public class HomeTodoBean implements Serializable{

  private String chatserverId;
  private String chatserverName;
  private String imUserName;
  /**
   * The password is stored and returned as given; only toString hides it.
   */
  private String imUserPwd;
  private boolean current;
  private int catalog;
  private String businessId;
  private String content;
  /**
   * alarm and assignmentDeadline are plain longs defaulting to 0, and this class does no
   * conversion on them.
   */
  private long alarm;
  private int backlogType;
  /**
   * backlogChatGroup, backlogChatId and backlogChatXmppId are set separately; nothing here keeps
   * them consistent with each other.
   */
  private boolean backlogChatGroup;
  private String backlogChatId;
  private String backlogChatXmppId;
  private long assignmentDeadline;

  public String getChatserverId() {
    return chatserverId;
  }

  public void setChatserverId(String chatserverId) {
    this.chatserverId = chatserverId;
  }

  public String getChatserverName() {
    return chatserverName;
  }

  public void setChatserverName(String chatserverName) {
    this.chatserverName = chatserverName;
  }

  public String getImUserName() {
    return imUserName;
  }

  public void setImUserName(String imUserName) {
    this.imUserName = imUserName;
  }

  public String getImUserPwd() {
    return imUserPwd;
  }

  public void setImUserPwd(String imUserPwd) {
    this.imUserPwd = imUserPwd;
  }

  public boolean isCurrent() {
    return current;
  }

  public void setCurrent(boolean current) {
    this.current = current;
  }

  public int getCatalog() {
    return catalog;
  }

  public void setCatalog(int catalog) {
    this.catalog = catalog;
  }

  public String getBusinessId() {
    return businessId;
  }

  public void setBusinessId(String businessId) {
    this.businessId = businessId;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public long getAlarm() {
    return alarm;
  }

  public void setAlarm(long alarm) {
    this.alarm = alarm;
  }

  public int getBacklogType() {
    return backlogType;
  }

  public void setBacklogType(int backlogType) {
    this.backlogType = backlogType;
  }

  public boolean isBacklogChatGroup() {
    return backlogChatGroup;
  }

  public void setBacklogChatGroup(boolean backlogChatGroup) {
    this.backlogChatGroup = backlogChatGroup;
  }

  public String getBacklogChatId() {
    return backlogChatId;
  }

  public void setBacklogChatId(String backlogChatId) {
    this.backlogChatId = backlogChatId;
  }

  public String getBacklogChatXmppId() {
    return backlogChatXmppId;
  }

  public void setBacklogChatXmppId(String backlogChatXmppId) {
    this.backlogChatXmppId = backlogChatXmppId;
  }

  public long getAssignmentDeadline() {
    return assignmentDeadline;
  }

  public void setAssignmentDeadline(long assignmentDeadline) {
    this.assignmentDeadline = assignmentDeadline;
  }

  @Override
  public String toString() {
    // Strings are wrapped in single quotes, so a null field prints as 'null'; the password is
    // always printed as '****', whatever its value, so this output can be logged without exposing
    // it.
    return "HomeTodoBean{" +
            "chatserverId='" + chatserverId + '\'' +
            ", chatserverName='" + chatserverName + '\'' +
            ", imUserName='" + imUserName + '\'' +
            ", imUserPwd='****'" +
            ", current=" + current +
            ", catalog=" + catalog +
            ", businessId='" + businessId + '\'' +
            ", content='" + content + '\'' +
            ", alarm=" + alarm +
            ", backlogType=" + backlogType +
            ", backlogChatGroup=" + backlogChatGroup +
            ", backlogChatId='" + backlogChatId + '\'' +
            ", backlogChatXmppId='" + backlogChatXmppId + '\'' +
            ", assignmentDeadline=" + assignmentDeadline +
            '}';
  }
}
