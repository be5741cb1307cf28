package zenmeto.cn.xiaohui.im.database.dao;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import zenmeto.cn.xiaohui.im.smack.dao.ChatConversationDao;
import zenmeto.cn.xiaohui.im.smack.dao.ChatHistoryDao;
import zenmeto.cn.xiaohui.im.smack.dao.DaoSession;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.com.xhdatabaselib.entity.im.ChatConversation;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会话表（CHAT_CONVERSATION）的读写。会话按 用户名 + 公司 id + 目标 区分；每个用户、公司的全部会话
 * 在内存中缓存一份，写库的地方调用 resetChatConversationCache 让它重新加载。
 */
public class ConversationDao {
    private static final String TAG = "ConversationDao";
    private final DaoSession daoSession;
    private final Map<String, List<ChatConversation>> conversationsCache = new ConcurrentHashMap<>();

    public ConversationDao(@NonNull DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    private static String cacheKey(String userName, long companyId) {
        return userName + "_" + companyId;
    }

    private QueryBuilder<ChatConversation> query(String userName, long companyId) {
        QueryBuilder<ChatConversation> queryBuilder = daoSession.getChatConversationDao().queryBuilder();
        queryBuilder.where(ChatConversationDao.Properties.UserName.eq(userName),
                ChatConversationDao.Properties.CompanyId.eq(String.valueOf(companyId)));
        return queryBuilder;
    }

    private List<ChatConversation> list(QueryBuilder<ChatConversation> queryBuilder) {
        try {
            return queryBuilder.build().list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return new ArrayList<>();
        }
    }

    /**
     * 该用户在该公司的全部会话，新消息在前
     */
    public List<ChatConversation> getAllConversations(String userName, long companyId) {
        String key = cacheKey(userName, companyId);
        List<ChatConversation> cached = conversationsCache.get(key);
        if (cached != null) {
            return new ArrayList<>(cached);
        }
        List<ChatConversation> conversations = list(query(userName, companyId)
                .orderDesc(ChatConversationDao.Properties.LatestMessageDate));
        conversationsCache.put(key, Collections.synchronizedList(new ArrayList<>(conversations)));
        return conversations;
    }

    public List<ChatConversation> getChatConversations(String userName, long companyId, String target) {
        QueryBuilder<ChatConversation> queryBuilder = query(userName, companyId);
        queryBuilder.where(ChatConversationDao.Properties.Target.eq(target));
        return list(queryBuilder);
    }

    public List<ChatConversation> getChatConversationsBatch(String userName, long companyId, List<String> targets) {
        if (targets == null || targets.isEmpty()) {
            return new ArrayList<>();
        }
        QueryBuilder<ChatConversation> queryBuilder = query(userName, companyId);
        queryBuilder.where(ChatConversationDao.Properties.Target.in(targets));
        return list(queryBuilder);
    }

    @Nullable
    public ChatConversation getChatConversation(String userName, long companyId, String target) {
        for (ChatConversation conversation : getAllConversations(userName, companyId)) {
            if (TextUtils.equals(target, conversation.getTarget())) {
                return conversation;
            }
        }
        return null;
    }

    /**
     * 直接查库（不经缓存）取一条会话
     */
    @Nullable
    public ChatConversation getSingleChatConversation(String userName, long companyId, String target) {
        QueryBuilder<ChatConversation> queryBuilder = query(userName, companyId);
        queryBuilder.where(ChatConversationDao.Properties.Target.eq(target)).limit(1);
        List<ChatConversation> conversations = list(queryBuilder);
        return conversations.isEmpty() ? null : conversations.get(0);
    }

    public long getConversationLastReadTime(String userName, long companyId, String target) {
        ChatConversation conversation = getSingleChatConversation(userName, companyId, target);
        if (conversation == null || conversation.getLastReadMessageTime() == null) {
            return 0;
        }
        return conversation.getLastReadMessageTime();
    }

    public List<ChatConversation> getAllGroupConversations(String userName, long companyId) {
        List<ChatConversation> result = new ArrayList<>();
        for (ChatConversation conversation : getAllConversations(userName, companyId)) {
            if (ChatType.group.equals(conversation.getChatType())) {
                result.add(conversation);
            }
        }
        return result;
    }

    public List<ChatConversation> getHasUnreadConversations(String userName, long companyId) {
        List<ChatConversation> result = new ArrayList<>();
        for (ChatConversation conversation : getAllConversations(userName, companyId)) {
            if (conversation.getUnReadMsgCnt() > 0) {
                result.add(conversation);
            }
        }
        return result;
    }

    public void deleteConversationByTarget(String userName, String target, long companyId) {
        List<ChatConversation> conversations = getChatConversations(userName, companyId, target);
        if (!conversations.isEmpty()) {
            daoSession.getChatConversationDao().deleteInTx(conversations);
        }
        resetChatConversationCache();
    }

    public void deleteConversationsByCompanyId(String userName, long companyId) {
        query(userName, companyId).buildDelete().executeDeleteWithoutDetachingEntities();
        daoSession.clear();
        resetChatConversationCache();
    }

    /**
     * 当前用户的会话
     */
    @Nullable
    private ChatConversation getCurrentUserConversation(String target) {
        User user = UserService.getInstance().getCurrentUser();
        return getSingleChatConversation(user.getImUser(), user.getChatServerId(), target);
    }

    private void save(ChatConversation conversation) {
        daoSession.getChatConversationDao().update(conversation);
        updateConversationCache(conversation);
    }

    /**
     * 手动标为未读（未读数至少为 1）或已读（未读数清零）
     */
    public void setConversationHadReadOrUnRead(String target, boolean isHasUnRead) {
        ChatConversation conversation = getCurrentUserConversation(target);
        if (conversation == null) {
            return;
        }
        if (isHasUnRead) {
            conversation.setUnReadMsgCnt(Math.max(conversation.getUnReadMsgCnt(), 1));
        } else {
            conversation.setUnReadMsgCnt(0);
        }
        save(conversation);
    }

    public void setAllConversationsHadRead() {
        User user = UserService.getInstance().getCurrentUser();
        clearConversationUnreadCount(user.getImUser(), user.getChatServerId());
    }

    public void clearConversationUnreadCount(String userName, long companyId) {
        List<ChatConversation> conversations = list(query(userName, companyId));
        for (ChatConversation conversation : conversations) {
            conversation.setUnReadMsgCnt(0);
        }
        if (!conversations.isEmpty()) {
            daoSession.getChatConversationDao().updateInTx(conversations);
        }
        resetChatConversationCache();
    }

    /**
     * 把与 target 的会话里不晚于 lastReadTime 的消息都标为已读
     */
    public void updateChatHistoryReadStatusWithRawSQL(String userName, String target, Date lastReadTime) {
        String sql = "UPDATE " + ChatHistoryDao.TABLENAME
                + " SET " + ChatHistoryDao.Properties.ReadStatus.columnName + "=1"
                + " WHERE " + ChatHistoryDao.Properties.UserName.columnName + "=?"
                + " AND " + ChatHistoryDao.Properties.Target.columnName + "=?"
                + " AND " + ChatHistoryDao.Properties.CreateTime.columnName + "<=?";
        try {
            daoSession.getDatabase().execSQL(sql, new Object[]{userName, target, lastReadTime.getTime()});
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }

    public int getConversationUnreadCount(String target) {
        ChatConversation conversation = getCurrentUserConversation(target);
        return conversation == null ? 0 : conversation.getUnReadMsgCnt();
    }

    /**
     * 未读数清零，返回清零前的未读数
     */
    public int resetConversationUnReadCount(String userName, String target) {
        User user = UserService.getInstance().getCurrentUser();
        List<ChatConversation> conversations = getChatConversations(userName, user.getChatServerId(), target);
        int unreadCount = 0;
        for (ChatConversation conversation : conversations) {
            unreadCount += conversation.getUnReadMsgCnt();
            conversation.setUnReadMsgCnt(0);
            conversation.setSomeOneAtMe(false);
            conversation.setFirstAtMeIndex(null);
            conversation.setFirstAtMeHistoryId(null);
        }
        if (!conversations.isEmpty()) {
            daoSession.getChatConversationDao().updateInTx(conversations);
            resetChatConversationCache();
        }
        return unreadCount;
    }

    /**
     * 保存草稿：{"draft":文字,"quote_list":[引用的消息]}。文字和引用都为空时删除草稿；
     * 还没有会话时建一个只有草稿的会话。
     */
    public void updateConversationDraft(String userName, long companyId, String target, String editContent,
                                        ChatType chatType, JSONArray quoteMsgJson) {
        String draft = null;
        boolean hasQuote = quoteMsgJson != null && quoteMsgJson.length() > 0;
        if (!TextUtils.isEmpty(editContent) || hasQuote) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("draft", editContent == null ? "" : editContent);
                if (hasQuote) {
                    jsonObject.put("quote_list", quoteMsgJson);
                }
                draft = jsonObject.toString();
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
        }
        ChatConversation conversation = getSingleChatConversation(userName, companyId, target);
        if (conversation == null) {
            if (draft == null) {
                return;
            }
            conversation = new ChatConversation();
            conversation.setUserName(userName);
            conversation.setCompanyId(String.valueOf(companyId));
            conversation.setTarget(target);
            conversation.setChatType(chatType);
            conversation.setLatestMessageDate(new Date());
            conversation.setDraft(draft);
            daoSession.getChatConversationDao().insert(conversation);
            resetChatConversationCache();
            return;
        }
        if (TextUtils.equals(draft, conversation.getDraft())) {
            return;
        }
        conversation.setDraft(draft);
        if (draft != null) {
            conversation.setLatestMessageDate(new Date());
        }
        save(conversation);
    }

    @Nullable
    public ChatConversation getAtMeConversation(String target) {
        return getCurrentUserConversation(target);
    }

    @Nullable
    public ChatConversation getNewEssenceConversation(String target) {
        return getCurrentUserConversation(target);
    }

    public Long getFirstAtMeIndex(String target) {
        ChatConversation conversation = getCurrentUserConversation(target);
        return conversation == null ? null : conversation.getFirstAtMeIndex();
    }

    public Long getFirstEssenceIndex(String target) {
        ChatConversation conversation = getCurrentUserConversation(target);
        return conversation == null ? null : conversation.getFirstNewEssenceIndex();
    }

    public boolean isSomeOneAtMe(String target) {
        ChatConversation conversation = getCurrentUserConversation(target);
        return conversation != null && conversation.getSomeOneAtMe();
    }

    public boolean isNewEssence(String target) {
        ChatConversation conversation = getCurrentUserConversation(target);
        return conversation != null && conversation.getNewEssenceKanban();
    }

    public void markReadSomeOneAtMe(String target) {
        ChatConversation conversation = getCurrentUserConversation(target);
        if (conversation == null) {
            return;
        }
        conversation.setSomeOneAtMe(false);
        conversation.setFirstAtMeIndex(null);
        conversation.setFirstAtMeHistoryId(null);
        save(conversation);
    }

    public void markReadNewEssenceKanban(String target) {
        ChatConversation conversation = getCurrentUserConversation(target);
        if (conversation == null) {
            return;
        }
        conversation.setNewEssenceKanban(false);
        conversation.setFirstNewEssenceIndex(null);
        conversation.setEssenceRealMessageId(null);
        save(conversation);
    }

    /**
     * 用一条已写库的会话替换缓存里的同一条（按 id），缓存里没有时加入
     */
    public void updateConversationCache(ChatConversation chatConversation) {
        if (chatConversation == null || chatConversation.getId() == null) {
            return;
        }
        long companyId;
        try {
            companyId = Long.parseLong(chatConversation.getCompanyId());
        } catch (NumberFormatException e) {
            resetChatConversationCache();
            return;
        }
        List<ChatConversation> cached = conversationsCache.get(cacheKey(chatConversation.getUserName(), companyId));
        if (cached == null) {
            return;
        }
        synchronized (cached) {
            for (int i = 0; i < cached.size(); i++) {
                if (chatConversation.getId().equals(cached.get(i).getId())) {
                    cached.set(i, chatConversation);
                    return;
                }
            }
            cached.add(chatConversation);
        }
    }

    public void resetChatConversationCache() {
        conversationsCache.clear();
    }
}
