/*
 * Carries one conversation match for search results: its name, icon, chat type, target and friend
 * identifiers, subject id, ownership information, referenced IM user name, and the matched
 * messages with a count. Because the class is Serializable, serializing it succeeds only if the
 * chat type, ownership object, message list and its messages can all be serialized too.
 */
package zenmeto.cn.xiaohui.im;

import java.io.Serializable;
import java.util.List;

import zenmeto.cn.xiaohui.business.search.model.SearchModelInterface;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

public class ConversationSearchBean implements Serializable , SearchModelInterface {
    private String iconUrl;
    private ChatType chatType;
    private String conversationName;
    /**
     * msgNum is set on its own and is not derived from msgRecordList's size, so callers must keep
     * the two in step.
     */
    private int msgNum;
    /**
     * setMsgRecordList stores the caller's list reference, so later changes to that list show
     * through this bean.
     */
    private List<AbstractIMMessage> msgRecordList;
    private String targetDomain;
    private String friendId;
    /**
     * subjectId is a boxed Long, so null can mean that no subject is set, unlike msgNum, which
     * defaults to 0.
     */
    private Long subjectId;
    private EmbedmentOwnership embedmentOwnership;
    private String refImUserName;

    public String getRefImUserName() {
        return refImUserName;
    }

    public void setRefImUserName(String refImUserName) {
        this.refImUserName = refImUserName;
    }

    /**
     * Leaves every field null or 0 until the setters fill them.
     */
    public ConversationSearchBean() {
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public List<AbstractIMMessage> getMsgRecordList() {
        return msgRecordList;
    }

    public void setMsgRecordList(List<AbstractIMMessage> msgRecordList) {
        this.msgRecordList = msgRecordList;
    }

    public String getConversationName() {
        return conversationName;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }

    public String getTargetDomain() {
        return targetDomain;
    }

    public void setTargetDomain(String targetDomain) {
        this.targetDomain = targetDomain;
    }


    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public Long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(Long subjectId) {
        this.subjectId = subjectId;
    }

    public void setEmbedmentOwnership(EmbedmentOwnership embedmentOwnership) {
        this.embedmentOwnership = embedmentOwnership;
    }

    public EmbedmentOwnership getEmbedmentOwnership() {
        return embedmentOwnership;
    }

    @Override
    public String toString() {
        // Appends the whole message list through its own toString, so the string grows with the
        // number of matched messages.
        return "ConversationSearchBean{" +
                "iconUrl='" + iconUrl + '\'' +
                ", chatType=" + chatType +
                ", conversationName='" + conversationName + '\'' +
                ", msgNum=" + msgNum +
                ", msgRecordList=" + msgRecordList +
                ", targetDomain='" + targetDomain + '\'' +
                ", friendId='" + friendId + '\'' +
                ", subjectId=" + subjectId +
                ", embedmentOwnership=" + embedmentOwnership +
                ", refImUserName='" + refImUserName + '\'' +
                '}';
    }
}
