/*
 * Holds one stored chat conversation as a greenDAO entity: its owner and target, unread count,
 * latest message time, chat type, mention and essence markers, draft, pin flag and last-read
 * position. A DaoSession handed in through __setDaoSession supplies both the conversation DAO
 * behind delete, refresh and update and the history DAO used to load the linked ChatHistory
 * lazily. historyId is the foreign key. getChatHistory reloads whenever historyId differs from the
 * key cached at the last resolution, and setChatHistory keeps object, key and cache in step. The
 * draft field holds a JSON object whose "draft" member getDraftContent extracts.
 */
package zenmeto.com.xhdatabaselib.entity.im;

import android.text.TextUtils;
import android.util.Log;

import java.util.Date;

import zenmeto.cn.xiaohui.im.smack.dao.ChatConversationDao;
import zenmeto.cn.xiaohui.im.smack.dao.ChatHistoryDao;
import zenmeto.cn.xiaohui.im.smack.dao.DaoSession;

import org.greenrobot.greendao.DaoException;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatConversation  {
    /**
     * Full-row constructor taking every persisted column except extendData, which stays null.
     * Callers passing arguments by position must follow this exact order, since several
     * neighbouring parameters share a type. chatHistory is not set here and
     * chatHistory__resolvedKey stays null, so the first getChatHistory call goes to the database.
     */
    public ChatConversation(Long id, String userName, String target, String targetNickName, int unReadMsgCnt,
                            Date latestMessageDate, Long historyId, ChatType chatType,boolean someOneAtMe,
                            Long firstAtMeIndex,String companyId,Long firstAtMeHistoryId,String draft,boolean top,
                            String lastReadMessageId,Long lastReadMessageTime,boolean newEssenceKanban,String essenceRealMessageId,Long firstNewEssenceIndex,
                            String coupleTargetAvatar, String coupleConversationTitle) {
        this.id = id;
        this.userName = userName;
        this.target = target;
        this.targetNickName = targetNickName;
        this.unReadMsgCnt = unReadMsgCnt;
        this.latestMessageDate = latestMessageDate;
        this.historyId = historyId;
        this.chatType = chatType;
        this.someOneAtMe = someOneAtMe;
        this.firstAtMeIndex = firstAtMeIndex;
        this.companyId = companyId;
        this.firstAtMeHistoryId = firstAtMeHistoryId;
        this.draft = draft;
        this.top = top;
        this.lastReadMessageId = lastReadMessageId;
        this.lastReadMessageTime = lastReadMessageTime;
        this.newEssenceKanban = newEssenceKanban;
        this.essenceRealMessageId = essenceRealMessageId;
        this.firstNewEssenceIndex = firstNewEssenceIndex;
        this.coupleTargetAvatar = coupleTargetAvatar;
        this.coupleConversationTitle = coupleConversationTitle;
    }

    /**
     * Leaves every field at its Java default: unReadMsgCnt 0, the boolean flags false, and all
     * references, including the DAO session, null until they are assigned.
     */
    public ChatConversation() {
    }

    /**
     * Free-form extra string. The full-row constructor does not set it and toString does not print
     * it.
     */
    private String extendData;

    public String getExtendData() {
        return extendData;
    }

    public void setExtendData(String extendData) {
        this.extendData = extendData;
    }

    private Long id;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private String target;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * Primitive int, so it is never null and starts at 0 for an entity built with the empty
     * constructor.
     */
    private int unReadMsgCnt;

    public int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }

    public void setUnReadMsgCnt(int unReadMsgCnt) {
        this.unReadMsgCnt = unReadMsgCnt;
    }

    private Date latestMessageDate;

    public Date getLatestMessageDate() {
        return latestMessageDate;
    }

    public void setLatestMessageDate(Date latestMessageDate) {
        this.latestMessageDate = latestMessageDate;
    }

    private Long historyId;

    public Long getHistoryId() {
        return historyId;
    }

    public void setHistoryId(Long historyId) {
        this.historyId = historyId;
    }

    private ChatType chatType;

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ChatConversationDao myDao;

    /**
     * historyId value for which chatHistory was last resolved. Null means nothing has been
     * resolved yet. Being transient, it is left out of Java serialization, like the two session
     * fields above.
     */
    private transient Long chatHistory__resolvedKey;

    private String targetNickName;

    /**
     * Cached related row. It can be stale after setHistoryId changes the key, which is why
     * getChatHistory compares keys before returning it.
     */
    private ChatHistory chatHistory;

    /**
     * To-one relationship, resolved on first access.
     */
    public ChatHistory getChatHistory() {
        // Reads the key once so the comparison and the load both use the same value, even if
        // historyId changes meanwhile.
        Long __key = this.historyId;
        try {
            // Example: a cached key of 5 with historyId 7 triggers a reload, while 7 and 7 returns
            // the cached object with no query. When historyId is null, the resolved key is stored
            // as null too, so every later call enters this branch again.
            if (chatHistory__resolvedKey == null
                    || !chatHistory__resolvedKey.equals(__key)) {
                final DaoSession daoSession = this.daoSession;
                // A detached entity fails only when a reload is needed. An already resolved,
                // matching key still returns the cached object without a session.
                if (daoSession == null) {
                    throw new DaoException("Entity is detached from DAO context");
                }
                ChatHistoryDao targetDao = daoSession.getChatHistoryDao();
                ChatHistory chatHistoryNew = targetDao.load(__key);
                // Updates the object and its key together under the same lock as setChatHistory,
                // so readers never pair one history with another history's key.
                synchronized (this) {
                    chatHistory = chatHistoryNew;
                    chatHistory__resolvedKey = __key;
                }
            }
        }catch (Exception e){
            // Logs the failure and rethrows the same exception, so callers still receive the
            // original DaoException or database error.
            Log.e("ChatConversation", "Failed to resolve chat history", e);
            throw e;
        }
        return chatHistory;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setChatHistory(ChatHistory chatHistory) {
        synchronized (this) {
            this.chatHistory = chatHistory;
            // Copies the id into the foreign key and marks it resolved, so the next getChatHistory
            // returns this object without a query. Passing null clears the object, the key and the
            // cache together.
            historyId = chatHistory == null ? null : chatHistory.getId();
            chatHistory__resolvedKey = historyId;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // delete, refresh and update all need __setDaoSession to have been called with a non-null
        // session first. Otherwise they throw before touching the database.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes every column of this object back to the row with the same id, so fields left
        // unset in memory overwrite what is stored.
        myDao.update(this);
    }

    @Override
    public String toString() {
        // Prints the cached chatHistory without resolving it, so it may show null even when
        // historyId is set. Several columns, such as draft, top and companyId, are not included.
        return "ChatConversation{" +
                "id=" + id +
                ", userName='" + userName + '\'' +
                ", target='" + target + '\'' +
                ", targetNickName='" + targetNickName + '\'' +
                ", unReadMsgCnt=" + unReadMsgCnt +
                ", latestMessageDate=" + latestMessageDate +
                ", historyId=" + historyId +
                ", chatHistory=" + chatHistory +
                ", chatType=" + chatType +
                ", daoSession=" + daoSession +
                ", myDao=" + myDao +
                ", chatHistory__resolvedKey=" + chatHistory__resolvedKey +
                '}';
    }

    public String getTargetNickName() {
        return targetNickName;
    }

    public void setTargetNickName(String targetNickName) {
        this.targetNickName = targetNickName;
    }

    /**
     * Boolean accessors in this class use the get prefix rather than is.
     */
    public boolean getSomeOneAtMe() {
        return this.someOneAtMe;
    }

    public void setSomeOneAtMe(boolean someOneAtMe) {
        this.someOneAtMe = someOneAtMe;
    }

    private boolean someOneAtMe;

    public boolean getNewEssenceKanban() {
        return this.newEssenceKanban;
    }

    public void setNewEssenceKanban(boolean newEssenceKanban) {
        this.newEssenceKanban = newEssenceKanban;
    }

    private boolean newEssenceKanban;

    public String getEssenceRealMessageId() {
        return this.essenceRealMessageId;
    }

    public void setEssenceRealMessageId(String essenceRealMessageId) {
        this.essenceRealMessageId = essenceRealMessageId;
    }

    private String essenceRealMessageId;   //最新一条精华区的id

    public Long getFirstNewEssenceIndex() {
        return this.firstNewEssenceIndex;
    }

    public void setFirstNewEssenceIndex(Long firstNewEssenceIndex) {
        this.firstNewEssenceIndex = firstNewEssenceIndex;
    }

    private Long firstNewEssenceIndex;  //第一条原始收到的精华区index数据

    public Long getFirstAtMeIndex() {
        return this.firstAtMeIndex;
    }

    public void setFirstAtMeIndex(Long firstAtMeIndex) {
        this.firstAtMeIndex = firstAtMeIndex;
    }

    private Long firstAtMeIndex;        //接收到被@消息的第一条记录的文件index

    public String getCompanyId() {
        return this.companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    private String companyId;   // 公司Id

    public Long getFirstAtMeHistoryId() {
        return this.firstAtMeHistoryId;
    }

    public void setFirstAtMeHistoryId(Long firstAtMeHistoryId) {
        this.firstAtMeHistoryId = firstAtMeHistoryId;
    }

    private Long firstAtMeHistoryId;   //接收到被@消息的第一条记录id

    public String getDraft() {
        return this.draft;
    }

    /**
     * Returns the "draft" member of the stored JSON. For example, {"draft":"hi"} gives "hi". A
     * null or empty draft, JSON without that key, or text that fails to parse all give "", with
     * parse failures only printing a stack trace.
     */
    public String getDraftContent(){
        // This local variable shadows the draft field, and its empty-string start value is what
        // gets returned on every failure path.
        String draft = "";
        if (TextUtils.isEmpty(getDraft())) {
            draft = "";
        } else {
            try {
                JSONObject jsonObject = new JSONObject(getDraft());
                if (jsonObject.has("draft")) {
                    draft = jsonObject.optString("draft");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    private String draft;   //草稿内容

    public boolean getTop() {
        return this.top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    private boolean top;  //消息置顶

    public String getLastReadMessageId() {
        return this.lastReadMessageId;
    }

    public void setLastReadMessageId(String lastReadMessageId) {
        this.lastReadMessageId = lastReadMessageId;
    }

    private String lastReadMessageId;  //当前会话最后消息

    public Long getLastReadMessageTime() {
        return this.lastReadMessageTime;
    }

    public void setLastReadMessageTime(Long lastReadMessageTime) {
        this.lastReadMessageTime = lastReadMessageTime;
    }

    private Long lastReadMessageTime;  //当前会话最后消息时间

    public String getCoupleTargetAvatar() {
        return coupleTargetAvatar;
    }

    public void setCoupleTargetAvatar(String coupleTargetAvatar) {
        this.coupleTargetAvatar = coupleTargetAvatar;
    }

    public String getCoupleConversationTitle() {
        return coupleConversationTitle;
    }

    public void setCoupleConversationTitle(String coupleConversationTitle) {
        this.coupleConversationTitle = coupleConversationTitle;
    }

    /**
     * 伴侣会话 伴侣头像
     */
    private String coupleTargetAvatar;

    private String coupleConversationTitle;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null, so delete, refresh and update
        // throw, and getChatHistory throws on its next reload.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getChatConversationDao() : null;
    }
}
