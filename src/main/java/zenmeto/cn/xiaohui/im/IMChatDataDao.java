/*
 * Serves as the single process-wide gateway to the local chat database. A lazily built singleton
 * opens one greenDAO session and hands it to a set of table helpers. Most room, contact, mail,
 * forward, stream, conversation and read-receipt calls pass straight through to those helpers. The
 * work done here centres on message history and conversation rows: histories are saved, queried,
 * retargeted and deleted, and each change that affects a conversation's preview or unread state
 * goes through updateConversation or saveLatestHistory2Conversation, which rewrite the
 * conversation row and then reset the conversation cache. A separate full-text table mirrors text,
 * rich text and file names keyed by history id, so history deletes and withdraws also remove the
 * matching search rows. Stored message ids are remembered in memory so the receive path can spot
 * duplicates, and several entry points move their work to the IO pool when called on the thread
 * named main.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import zenmeto.cn.xiaohui.BuildConfig;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.DomainInfo;
import zenmeto.cn.xiaohui.bean.ReaderIQBean;
import zenmeto.cn.xiaohui.business.conversation.ConversationService;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.business.conversation.bean.CoupleConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.GroupConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.ServantGroupConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.UserConsulterConversation;
import zenmeto.cn.xiaohui.callback.CommonCallBack;
import zenmeto.cn.xiaohui.cof.util.FileUtil;
import zenmeto.cn.xiaohui.home.HomeUnReadMsgChangedEvent;
import zenmeto.cn.xiaohui.im.accountassociation.AssociatedUserPo;
import zenmeto.cn.xiaohui.im.accountassociation.UserTopListService;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.database.ChatDatabase;
import zenmeto.cn.xiaohui.im.database.dao.AccountStreamDao;
import zenmeto.cn.xiaohui.im.database.dao.AssociateAccountDao;
import zenmeto.cn.xiaohui.im.database.dao.ChatRoomDao;
import zenmeto.cn.xiaohui.im.database.dao.ContactDao;
import zenmeto.cn.xiaohui.im.database.dao.ConversationDao;
import zenmeto.cn.xiaohui.im.database.dao.DestroyMsgDao;
import zenmeto.cn.xiaohui.im.database.dao.DomainInfoDao;
import zenmeto.cn.xiaohui.im.database.dao.EmailInfoDao;
import zenmeto.cn.xiaohui.im.database.dao.MultiMsgForwardDao;
import zenmeto.cn.xiaohui.im.database.dao.ReaderOfReaderDao;
import zenmeto.cn.xiaohui.im.database.dao.ReaderOfSenderDao;
import zenmeto.cn.xiaohui.im.smack.ExtendData;
import zenmeto.cn.xiaohui.im.smack.TextExtendDataParser;
import zenmeto.cn.xiaohui.im.smack.XMPPAccount;
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser;
import zenmeto.cn.xiaohui.im.smack.dao.ChatConversationDao;
import zenmeto.cn.xiaohui.im.smack.dao.ChatHistoryDao;
import zenmeto.cn.xiaohui.im.smack.dao.DaoSession;
import zenmeto.cn.xiaohui.im.smack.dao.FtsKeyDbDao;
import zenmeto.cn.xiaohui.im.smack.log.MsgReceiveAndUpdateConvLog;
import zenmeto.cn.xiaohui.im.smack.log.SmackGroupMsgReceiveLog;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.im.yespmpnotice.bean.YesPMPMessage;
import zenmeto.cn.xiaohui.im.yespmpnotice.yespmphelper.YesPMPAssistantInfoHelper;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.user.model.DFACInfo;
import zenmeto.cn.xiaohui.user.model.DFFileInfo;
import zenmeto.cn.xiaohui.utils.FileUtils;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizResultListener;
import zenmeto.com.xhdatabaselib.entity.im.AssociateAccount;
import zenmeto.com.xhdatabaselib.entity.im.ChatConversation;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.DestoryChatMsg;
import zenmeto.com.xhdatabaselib.entity.im.EmailInfo;
import zenmeto.com.xhdatabaselib.entity.im.IMContact;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;
import zenmeto.com.xhdatabaselib.entity.im.MultiMsgForwardDataInfo;
import zenmeto.com.xhdatabaselib.entity.im.MultiMsgForwardInfo;
import zenmeto.com.xhdatabaselib.entity.im.ReaderOfReaderEntity;
import zenmeto.com.xhdatabaselib.entity.im.ReaderOfSenderEntity;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps almost no per-user state of its own, only the received-message map and a scratch nickname
 * field. Most queries read the current chat server id from chatServerService at call time, so
 * their results follow whichever server is current when they run.
 */
public class IMChatDataDao {
    private final String TAG = "IMChatDataDao";
    /**
     * Tag used only by the log lines in getConversationList.
     */
    private final static String TAG1 = "IMChatDataDao1";

    /**
     * Source of the current server id. Many history queries compare FromCompanyId with
     * String.valueOf of this id, so the id must be read fresh for each query rather than cached.
     */
    private final ChatServerService chatServerService;

    /**
     * All table helpers from here to readerOfSenderDao are built in the constructor on the one
     * shared daoSession. The full-text helper is the exception: it is fetched as its own
     * singleton.
     */
    private final ChatRoomDao chatRoomDao;
    private final DaoSession daoSession;
    private final AssociateAccountDao associateAccountDao;
    private final ContactDao contactDao;
    private final DomainInfoDao domainInfoDao;
    private final EmailInfoDao emailInfoDao;
    private final MultiMsgForwardDao multiMsgForwardDao;
    private final AccountStreamDao accountStreamDao;
    private final ConversationDao conversationDao;
    private final DestroyMsgDao destroyMsgDao;
    private final ReaderOfReaderDao readerOfReaderDao;
    private final ReaderOfSenderDao readerOfSenderDao;
    private final FtsKeyDbDao ftsKeyDbDao;

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-built instance.
     */
    private static volatile IMChatDataDao instance;
    /**
     * Key-value store under the "im" namespace. Here it holds only the "saveImRobotTip" flag that
     * saveImRobotTip reads and sets.
     */
    private KeyValueDao keyValueDao = KeyValueDao.getDao("im");

    /**
     * The first caller builds the instance under the class lock. Construction opens the database
     * and queues the one-time search migration, so any thread may pay that cost on first use.
     */
    public static IMChatDataDao getInstance() {
        if (instance == null) {
            synchronized (IMChatDataDao.class) {
                if (instance == null) {
                    instance = new IMChatDataDao();
                }
            }
        }
        return instance;
    }

    /**
     * Exposes the shared session so callers can run transactions or raw SQL against the same
     * database this class uses, as clearChatConvertionOnIO does through getInstance().
     */
    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Private so that getInstance is the only way to build an instance. Every helper shares the
     * session created here, so all of them see one database.
     */
    private IMChatDataDao() {
        this.chatServerService = ChatServerService.getInstance();

        // The application context is captured now because the migration below runs later on a pool
        // thread.
        Context context = XiaohuiApp.getApp().getApplicationContext();
        ChatDatabase chatDatabase = new ChatDatabase();
        daoSession = chatDatabase.getDaoSession();

        chatRoomDao = new ChatRoomDao(daoSession);
        associateAccountDao = new AssociateAccountDao(daoSession);

        contactDao = new ContactDao(daoSession);
        domainInfoDao = new DomainInfoDao(daoSession);
        emailInfoDao = new EmailInfoDao(daoSession);
        multiMsgForwardDao = new MultiMsgForwardDao(daoSession);
        accountStreamDao = new AccountStreamDao(daoSession);
        conversationDao = new ConversationDao(daoSession);
        destroyMsgDao = new DestroyMsgDao(daoSession);
        readerOfReaderDao = new ReaderOfReaderDao(daoSession);
        readerOfSenderDao = new ReaderOfSenderDao(daoSession);
        // The search helper comes from its own singleton rather than from daoSession, so its table
        // is created and dropped separately, as migrateForSearch and dropTable do.
        ftsKeyDbDao = FtsKeyDbDao.getInStance();
        // The migration scans the whole history table. It is queued on the IO pool so that
        // construction, which may happen on any thread, does not wait for it.
        ThreadPoolUtils.executeOnIo(() -> migrateForSearch(context));
    }

    /**
     * Creates the search table and fills it from every stored history once per install. The
     * "isMoved" flag is written only after moveHistoryIdAndMsgData returns, so a run that is
     * killed midway starts over the next time an instance is constructed.
     */
    private void migrateForSearch(Context xiaohuiApp) {
        SharedPreferences sharedPreferences = xiaohuiApp.getSharedPreferences("isMoveHistoryData", Context.MODE_PRIVATE);
        boolean flag = sharedPreferences.getBoolean("isMoved", false);
        if (!flag) {
            ftsKeyDbDao.createTable();
            moveHistoryIdAndMsgData();
            // apply() writes the flag asynchronously. The in-memory preferences already show true
            // for later reads in the same process.
            sharedPreferences.edit().putBoolean("isMoved", true).apply();
        }
    }

    /**
     * Clears the migration flag and then drops the search table. migrateForSearch runs only from
     * the constructor, so the table is recreated and refilled the next time an instance is built,
     * not by this instance.
     */
    public void dropTable(){
        LogUtils.i(TAG, "begin to drop table");
        SharedPreferences sharedPreferences = XiaohuiApp.getApp()
                .getApplicationContext().getSharedPreferences("isMoveHistoryData",
                        Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("isMoved", false).apply();
        ftsKeyDbDao.dropTable();
        LogUtils.i(TAG, "drop table end");
    }

    /**
     * Synchronized, so concurrent saves of history rows do not interleave. A row that already has
     * an id is updated and rid keeps that id. A row without an id is inserted and rid becomes the
     * new row id.
     */
    public synchronized void saveChatHistorySafe(ChatHistory chatHistory) {
        Long rid = chatHistory.getId();
        if (rid != null) {
            rid = chatHistory.getId();
            daoSession.getChatHistoryDao().update(chatHistory);
        } else {
            rid = daoSession.getChatHistoryDao().insert(chatHistory);
        }
        // rid cannot be null here: it is either the existing id or insert's long result. A
        // non-positive value means the insert yielded no row, so save() is tried once more. The
        // value logged afterwards is still the first result.
        if(rid <=0){
            daoSession.getChatHistoryDao().save(chatHistory);
            LogUtils.e(TAG,"retry chatHistory finished. data:"+chatHistory.toString());
        }
        MsgReceiveAndUpdateConvLog.getInstance().appendDataBaseHistoryLog(chatHistory,rid);
        LogUtils.d(TAG, "save chatHistory finished. rid=" +chatHistory.getId()+" messageId="+chatHistory.getStanzaId());
    }

    /**
     * Mirrors one saved history into the search table. Only types containing "file", plus exactly
     * "text" and "richText", are indexed; every other type is skipped. Each entry carries the
     * history id, user name and target, so deleting by history id later removes it.
     */
    final void saveFtsKeyDbDao(ChatHistory chatHistory) {
        String extendData1 = chatHistory.getExtendData();
        String type1 = getTypeByExtendData(extendData1);
        String[] split = type1.split(",");
        // getTypeByExtendData returns "type, " or "type, ,fileName". Splitting on commas puts the
        // type at index 0 and any file name at index 2. For example, "file, ,report.pdf" splits
        // into "file", " ", "report.pdf". A parse failure returns "", which gives an empty type,
        // and nothing is indexed.
        String type = split[0];
        String localFileName = chatHistory.getLocalFileName();
        if(type.contains("file") || "text".equals(type) || "richText".equals(type)){
            // index the message text in the full-text search table
            if(type.contains("file")){
                String msg = "";
                // The local file name wins over the name in the extend data. If neither exists, an
                // empty string is indexed under the "file" type.
                if(StringUtils.isNotBlank(localFileName)){
                    msg = localFileName;
                }else {
                    if(split.length>2){
                        msg = split[2];
                    }
                }
                ftsKeyDbDao.insertCorrelatinoMsgAndHisId(msg,chatHistory.getId(),"file",chatHistory.getUserName(),chatHistory.getTarget());
            } else if("richText".equals(type)) {
                // Rich text is indexed under "text" so that keyword searches find it next to plain
                // messages. A failure while reading the content is only logged, so the message
                // simply stays out of the index.
                try {
                    String extendData = chatHistory.getExtendData();
                    JSONObject jsonObject = JSONConstructor.builder(extendData).build();
                    JSONObject data = jsonObject.optJSONObject("data");
                    IMRichTextContent imRichTextContent = new IMRichTextContent(chatHistory.getBody(),chatHistory.getMessageType(), data);
                    String stringExtra = imRichTextContent.getStringExtra("content");
                    // Html.fromHtml strips the markup, so the indexed words match the visible text
                    // rather than the tags.
                    String s = String.valueOf(Html.fromHtml(stringExtra));
                    ftsKeyDbDao.insertCorrelatinoMsgAndHisId(s,chatHistory.getId(),"text",chatHistory.getUserName(),chatHistory.getTarget());
                } catch (Exception e) {
                    LogUtils.e(TAG,e);
                }
            }else {
                // Plain text is indexed by its body, under the type string read from the extend
                // data.
                String body = chatHistory.getBody();
                ftsKeyDbDao.insertCorrelatinoMsgAndHisId(body,chatHistory.getId(),type,chatHistory.getUserName(),chatHistory.getTarget());
            }
        }
    }

    /**
     * Deletes every history of one conversation on the current server. A bare name first gets the
     * fixed chat domain appended. On the thread named main, the work and the listener call move to
     * the IO pool; on any other thread both run inline.
     */
    public void deleteHistory(String myUserName, String targetAtDomain, BizIgnoreResultListener bizResultListener) {
        if (!targetAtDomain.contains("@")) {
            targetAtDomain += "@chat.example";
        }
        // The lambda needs an effectively final copy, because targetAtDomain may have been
        // reassigned above.
        String finalTargetAtDomain = targetAtDomain;
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            ThreadPoolUtils.executeOnIo(() -> deleteHistorys(myUserName, finalTargetAtDomain, bizResultListener));
        } else {
            deleteHistorys(myUserName, targetAtDomain, bizResultListener);
        }
    }

    /**
     * Same dispatch as the overload above. This listener always receives the result, which may be
     * an empty list, or null when the pre-delete lookup failed.
     */
    public void deleteHistory(String myUserName, String targetAtDomain, BizResultListener bizResultListener) {
        if (!targetAtDomain.contains("@")) {
            targetAtDomain += "@chat.example";
        }
        String finalTargetAtDomain = targetAtDomain;
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            ThreadPoolUtils.executeOnIo(() -> deleteHistorys(myUserName, finalTargetAtDomain, bizResultListener));
        } else {
            deleteHistorys(myUserName, targetAtDomain, bizResultListener);
        }
    }

    /**
     * Calls back only when at least one row was deleted. An empty result or a failed lookup calls
     * nothing.
     */
    private void deleteHistorys(String myUsername, String targetAtDomain, BizIgnoreResultListener bizResultListener) {
        List<ChatHistory> deleHistorys = deleteHistorys(myUsername, targetAtDomain);
        if (CommonUtils.isListNotEmpty(deleHistorys) && bizResultListener != null) {
            bizResultListener.callback();
        }
    }

    private void deleteHistorys(String myUsername, String targetAtDomain, BizResultListener<List<ChatHistory>> bizResultListener) {
        List<ChatHistory> deleHistorys = deleteHistorys(myUsername, targetAtDomain);
        if (bizResultListener != null) {
            bizResultListener.callback(deleHistorys);
        }
    }

    /**
     * Rows are loaded before the delete because their ids and stanza ids are needed afterwards to
     * clean the search table and the read-receipt records. The filter is (user and target) and the
     * current server id. The delete runs even when the lookup threw; in that case null is returned
     * and no cleanup happens.
     */
    public List<ChatHistory> deleteHistorys(String myUsername, String targetAtDomain) {
        long currentChatServerId = chatServerService.getCurrentChatServerId();
        QueryBuilder<ChatHistory> chatConversationQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();
        chatConversationQueryBuilder.where(
                                chatConversationQueryBuilder.and(
                                ChatHistoryDao.Properties.UserName.eq(myUsername),
                                ChatHistoryDao.Properties.Target.eq(targetAtDomain)),
                ChatHistoryDao.Properties.FromCompanyId.eq(String.valueOf(currentChatServerId)));
        List deleHistorys = null;
        try {
            deleHistorys = chatConversationQueryBuilder.build().list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        // Removes the rows in SQL without evicting entities greenDAO already holds in memory.
        // Objects loaded earlier keep their field values.
        chatConversationQueryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
        if (deleHistorys != null && deleHistorys.size() > 0) {
            Set<Long> ids = new HashSet<>();
            for (Object deleHistory : deleHistorys) {
                ChatHistory chatHistory = (ChatHistory) deleHistory;
                ids.add(chatHistory.getId());
                // The reader-side receipt record is checked first. Only when none exists is the
                // sender-side record looked up, and removeReaderOfSenderMsg ignores a null result.
                ReaderOfReaderEntity readOfReaderEntity =
                        getReadOfReaderByMsgId(chatHistory.getStanzaId());
                if (readOfReaderEntity != null) {
                    removeReaderOfReaderMsg(readOfReaderEntity);
                } else {
                    ReaderOfSenderEntity readOfSenderEntity =
                            getReadOfSenderByMsgId(chatHistory.getStanzaId());
                    removeReaderOfSenderMsg(readOfSenderEntity);
                }
            }
            // The search rows of all deleted histories are removed in one batch after the loop.
            ftsKeyDbDao.deleteHistoryRecords(ids);
        }

        return deleHistorys;
    }

    /**
     * Clears the history table and the search table together, so a keyword search cannot return
     * ids whose rows are gone.
     */
    public void deleteAllChatHistoryData() {
        daoSession.getChatHistoryDao().deleteAll();
        ftsKeyDbDao.deleteAll();
    }

    /**
     * One raw UPDATE blanks the three local path columns on every row. Messages are kept, but
     * their links to downloaded files are dropped. A failure is only logged.
     */
    public void removeAllChatHistoryLocalFilePath() {
        try {
            String sql = "update CHAT_HISTORY set LOCAL_IMAGE_PATH=''" + ", LOCAL_THUMB_IMAGE_PATH=''" + ", LOCAL_FILE_PATH=''";
            daoSession.getChatHistoryDao().getDatabase().execSQL(sql);
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Also clears the associated-account rows. The cache reset stops later reads from serving
     * conversations that were just deleted.
     */
    public void deleteAllConversationData() {
        daoSession.getChatConversationDao().deleteAll();
        daoSession.getAssociateAccountDao().deleteAll();
        resetChatConversationCache();
    }

    /**
     * Clears unread state and preview links on every conversation row, whatever its user or
     * server. Each row gets unread 0, history id 0, no draft, and no @-me or essence markers. Rows
     * are written in one transaction, and any failure is only logged.
     */
    public void resetChatConversationUnreadCountToZero() {
        try {
            QueryBuilder<ChatConversation> queryBuilder = daoSession.getChatConversationDao().queryBuilder();
            List<ChatConversation> l = queryBuilder.build().list();
            int size = l.size();
            for (int i = 0; i < size; i++) {
                ChatConversation chatConversation = l.get(i);
                chatConversation.setUnReadMsgCnt(0);
                chatConversation.setHistoryId(0L);
                chatConversation.setDraft(null);
                chatConversation.setEssenceRealMessageId(null);
                chatConversation.setFirstAtMeHistoryId(null);
                chatConversation.setFirstAtMeIndex(null);
                chatConversation.setFirstNewEssenceIndex(null);
                chatConversation.setNewEssenceKanban(false);
                chatConversation.setSomeOneAtMe(false);
            }
            // The batch update is skipped for an empty table. The cache is still reset.
            if (size > 0) {
                daoSession.getChatConversationDao().updateInTx(l);
            }
            resetChatConversationCache();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Deletes all history of one user on the given server id, which is passed in rather than taken
     * as the current one, and removes the matching search rows. Returns true only when the
     * pre-delete lookup found at least one row. If that lookup throws, the rows are still deleted
     * but false is returned.
     */
    public boolean deleteHistoryByUserName(String userName, long chatId) {
        boolean hasDeleted = false;
        QueryBuilder<ChatHistory> chatConversationQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();
        chatConversationQueryBuilder.where(
                chatConversationQueryBuilder.and(ChatHistoryDao.Properties.UserName.eq(userName),
                        ChatHistoryDao.Properties.FromCompanyId.eq(String.valueOf(chatId))));
        List ChatHistoryList = null;
        try {
            ChatHistoryList = chatConversationQueryBuilder.build().list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        chatConversationQueryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
        if (ChatHistoryList != null && ChatHistoryList.size() > 0) {
            Set<Long> ids = new HashSet<>();
            for (Object chatHistory : ChatHistoryList) {
                ChatHistory chatHistory1 = (ChatHistory) chatHistory;
                ids.add(chatHistory1.getId());
            }
            ftsKeyDbDao.deleteHistoryRecords(ids);
            hasDeleted = true;
        }
        return hasDeleted;
    }

    /**
     * Deletes one history by id and drops its search row. It then repoints the conversation
     * preview at the newest remaining message, so the preview never references the deleted row.
     */
    public synchronized void deleteOneMsgHistory(Long historyId, String userName, String target) {
        ChatHistoryDao chatHistoryDao = daoSession.getChatHistoryDao();
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = chatHistoryDao.queryBuilder();
        chatHistoryQueryBuilder.where(ChatHistoryDao.Properties.Id.eq(historyId));
        chatHistoryQueryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
        ftsKeyDbDao.deleteHistoryRecord(historyId);
        saveLatestHistory2Conversation(userName, target);
    }

    /**
     * Batch form of deleteOneMsgHistory. The whole id set goes into one IN clause for both the
     * history delete and the search delete.
     */
    public synchronized void deleteMsgHistoryByIdList(Set<Long> historyId, String userName, String target) {
        ChatHistoryDao chatHistoryDao = daoSession.getChatHistoryDao();
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = chatHistoryDao.queryBuilder();
        chatHistoryQueryBuilder.where(ChatHistoryDao.Properties.Id.in(historyId));
        chatHistoryQueryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
        ftsKeyDbDao.deleteHistoryRecords(historyId);
        saveLatestHistory2Conversation(userName, target);

    }

    /**
     * Recomputes a conversation's preview after deletes, skipping withdrawn messages. If a message
     * remains, the conversation takes its id, create time, target and nickname. If none remains,
     * the history id becomes 0 and the linked entity is cleared, while the latest-message date
     * keeps its old value. When no conversation exists, nothing is written.
     */
    private void saveLatestHistory2Conversation(String userName, String target) {
        long companyId = chatServerService.getCurrentChatServerId();
        ChatHistory chatHistory = getLatestWithoutWithdrawChatHistory(userName, target, companyId);
        ChatConversation chatConversation = conversationDao.getChatConversation(userName, companyId, target);
        if (chatConversation != null) {
            if (chatHistory != null) {
                chatConversation.setHistoryId(chatHistory.getId());
                chatConversation.setLatestMessageDate(chatHistory.getCreateTime());
                chatConversation.setTarget(chatHistory.getTarget());
                chatConversation.setTargetNickName(chatHistory.getTargetNickName());
            } else {
                chatConversation.setHistoryId(0L);
                chatConversation.setChatHistory(null);
            }
            // save() inserts or updates depending on whether the row has a key. The cache is then
            // reset so readers see the new preview.
            daoSession.getChatConversationDao().save(chatConversation);
            resetChatConversationCache();
        }

    }

    /**
     * Blanks the preview message of a one-to-one conversation without deleting any history row. It
     * returns at once when the user or target is empty, and moves to the IO pool when called on
     * the thread named main.
     */
    public void clearChatConvertion(String userName,long companyId, String target) {

        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(target)) {
            return;
        }
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            ThreadPoolUtils.executeOnIo(new Runnable() {
                @Override
                public void run() {
                    clearChatConvertionOnIO(userName,companyId, target);
                }
            });
        } else {
            clearChatConvertionOnIO(userName,companyId, target);
        }
    }

    /**
     * Rewrites the conversation's linked history in place as an empty text message: the body
     * becomes empty, the message type and extend type become text, data-type is removed, and data
     * is replaced by the string "{}". A missing conversation, a missing history or unparseable
     * JSON throws before any write; the catch only logs, so both rows stay as they were.
     */
    private void clearChatConvertionOnIO(String userName, long companyId,String target) {
        // clear the content of the conversation's cached latest chatHistory
        try {
            ChatConversation chatConversation = conversationDao.getSingleChatConversation(userName, companyId, target);
            ChatHistory chatHistory = chatConversation.getChatHistory();
            String extendData = chatHistory.getExtendData();
            JSONObject jsonObject = new JSONObject(extendData);
            chatHistory.setBody("");
            chatHistory.setChatMsgType("text");
            String type = jsonObject.optString("type");
            if (!TextUtils.isEmpty(type)) {
                jsonObject.remove("type");
            }
            jsonObject.put("type","text");
            String dataType = jsonObject.optString("data-type");
            if (!TextUtils.isEmpty(dataType)) {
                jsonObject.remove("data-type");
            }
            jsonObject.remove("data");
            jsonObject.put("data","{}");
            chatHistory.setExtendData(jsonObject.toString());
            // The history row is updated first. The conversation is then relinked to the edited
            // object and updated, so the cached preview shows the blank text.
            IMChatDataDao.getInstance().updateChatHistory(chatHistory);
            chatConversation.setChatHistory(chatHistory);
            IMChatDataDao.getInstance().getDaoSession().getChatConversationDao().update(chatConversation);
        } catch (Exception e) {
            LogUtils.e(TAG,"clearChatConvertion :" + e.getMessage());
        }
    }

    /**
     * The history save and the conversation rebuild run in one transaction (then the search index
     * is written, see SaveConversationTask). If updateConversation throws, the history insert is
     * rolled back too. The monitor is held for the whole transaction.
     */
    public synchronized ChatHistory saveAndUpdateConversation(final ChatHistory chatHistory, boolean raiseUnReadCount) {
        getDaoSession().runInTx(new SaveConversationTask(this, chatHistory, raiseUnReadCount));
        return chatHistory;
    }

    /**
     * Returns a conversation's history on the current server, newest first by create time. A
     * non-null refUserNameAtDomain widens the target to either address, merging two conversations'
     * rows into one list. Offset and limit apply only when both are given; otherwise every row is
     * returned.
     */
    public List<ChatHistory> getChatHistories(String imUserName, String target,
                                              Integer offset, Integer limit, String refUserNameAtDomain) {
        long time = System.currentTimeMillis();
        final long companyId = chatServerService.getCurrentChatServerId();
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();
        if (refUserNameAtDomain != null) {
            chatHistoryQueryBuilder.where(
                            chatHistoryQueryBuilder.and(
                                    ChatHistoryDao.Properties.UserName.eq(imUserName),
                                    ChatHistoryDao.Properties.Target.in(target, refUserNameAtDomain),
                                    ChatHistoryDao.Properties.FromCompanyId.eq(String.valueOf(companyId))
                            )
                    )
            ;
        } else {
            chatHistoryQueryBuilder.where(
                            chatHistoryQueryBuilder.and(
                                    ChatHistoryDao.Properties.UserName.eq(imUserName),
                                    ChatHistoryDao.Properties.Target.eq(target),
                                    ChatHistoryDao.Properties.FromCompanyId.eq(String.valueOf(companyId))
                            )
                    )
            ;
        }
        if (offset != null && limit != null) {
            chatHistoryQueryBuilder.offset(offset);
            chatHistoryQueryBuilder.limit(limit);
        }
        chatHistoryQueryBuilder.orderDesc(ChatHistoryDao.Properties.CreateTime);
        List<ChatHistory> list = null;
        try {
            list = chatHistoryQueryBuilder.build().list();
            long timeLen = System.currentTimeMillis() - time;
            // Queries that take 50 ms or longer are logged with their arguments and with whether
            // they ran on the main looper.
            if (timeLen >= 50L) {
                String format = String.format("imUser=%s, target=%s, offset=%d, limit=%d, refUserName=%s"
                        , imUserName, target, offset, limit, refUserNameAtDomain);
                boolean currentThread = Looper.getMainLooper() == Looper.myLooper();
                LogUtils.w("ThreadTimeOut", "IMChatDao-getChatHistories..."
                        + "timeLen=" + timeLen
                        + ", mainThread=" + currentThread
                        + ", " + format);
            }
        } catch (Exception e) {
            // Failure gives an empty list, so callers never receive null from this method.
            LogUtils.e(TAG, e);
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Deletes rows by _id in batches, building "delete from T where _id=a or _id=b ..."
     * statements. The loop stops once i passes 50, so each statement holds up to 51 ids. With 120
     * queued ids, the first statement deletes 51, the recursive call deletes 51 more, and a third
     * call deletes the last 18. The queue is drained as it goes, so the caller's queue is empty
     * afterwards.
     */
    public void removeDuplicateMessages(Database db, String tableName, Queue<Long> rows) {
        // A null or empty queue sends no SQL at all, which also avoids issuing a bare "where"
        // clause.
        if (rows == null || rows.size() <= 0) {
            return;
        }
        StringBuilder strb = new StringBuilder();
        strb.append("delete from ");
        strb.append(tableName);
        strb.append(" where ");
        int i = 0;
        Long rid;
        do {
            rid = rows.poll();
            // A null poll result is skipped without advancing i, so it adds no "or" term.
            if (rid != null) {
                if (i > 0) {
                    strb.append("or ");
                }
                strb.append("_id=");
                strb.append(rid);
                strb.append(" ");
                i++;
            }
        } while (rows.size() > 0 && i <= 50);
        db.execSQL(strb.toString());

        if (rows.size() > 0) {
            removeDuplicateMessages(db, tableName, rows);
        }
    }

    /**
     * Image-only wrapper with no second target. Paging and newest-first ordering follow the same
     * rules as getChatHistories.
     */
    public List<ChatHistory> getChatHistoriesWithImage(String userName, String target, Integer offset, Integer limit) {
        return getChatHistoriesWithImage2(userName, target, offset, limit, null);
    }

    /**
     * Same filter as getChatHistories with message type "image" added. A failure gives an empty
     * list.
     */
    public List<ChatHistory> getChatHistoriesWithImage2(String userName, String target, Integer offset, Integer limit
            , String refTargetUserName) {
        final long companyId = chatServerService.getCurrentChatServerId();
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();
        if (refTargetUserName != null) {
            chatHistoryQueryBuilder.where(
                            chatHistoryQueryBuilder.and(
                                    ChatHistoryDao.Properties.UserName.eq(userName),
                                    ChatHistoryDao.Properties.Target.in(target, refTargetUserName),
                                    ChatHistoryDao.Properties.FromCompanyId.eq(String.valueOf(companyId)),
                                    ChatHistoryDao.Properties.ChatMsgType.eq("image")
                            )
                    )
            ;
        } else {
            chatHistoryQueryBuilder.where(
                            chatHistoryQueryBuilder.and(
                                    ChatHistoryDao.Properties.UserName.eq(userName),
                                    ChatHistoryDao.Properties.Target.eq(target),
                                    ChatHistoryDao.Properties.FromCompanyId.eq(String.valueOf(companyId)),
                                    ChatHistoryDao.Properties.ChatMsgType.eq("image")
                            )
                    )
            ;
        }
        if (offset != null && limit != null) {
            chatHistoryQueryBuilder.offset(offset);
            chatHistoryQueryBuilder.limit(limit);
        }
        chatHistoryQueryBuilder.orderDesc(ChatHistoryDao.Properties.CreateTime);
        List<ChatHistory> list = null;
        try {
            list = chatHistoryQueryBuilder.build().list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Video-only wrapper with no second target.
     */
    public List<ChatHistory> getChatHistoriesWithVideo(String userName, String target, Integer offset, Integer limit) {
        return getChatHistoriesWithVideo(userName, target, offset, limit, null);
    }

    /**
     * Same filter as getChatHistories with message type "video" added. A failure gives an empty
     * list.
     */
    public List<ChatHistory> getChatHistoriesWithVideo(String userName, String target, Integer offset, Integer limit
            , String refTargetUserName) {
        final long companyId = chatServerService.getCurrentChatServerId();
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();

        if (refTargetUserName != null) {
            chatHistoryQueryBuilder.where(
                            chatHistoryQueryBuilder.and(
                                    ChatHistoryDao.Properties.UserName.eq(userName),
                                    ChatHistoryDao.Properties.Target.in(target, refTargetUserName),
                                    ChatHistoryDao.Properties.FromCompanyId.eq(String.valueOf(companyId)),
                                    ChatHistoryDao.Properties.ChatMsgType.eq("video")
                            )
                    )
            ;
        } else {
            chatHistoryQueryBuilder.where(
                            chatHistoryQueryBuilder.and(
                                    ChatHistoryDao.Properties.UserName.eq(userName),
                                    ChatHistoryDao.Properties.Target.eq(target),
                                    ChatHistoryDao.Properties.FromCompanyId.eq(String.valueOf(companyId)),
                                    ChatHistoryDao.Properties.ChatMsgType.eq("video")
                            )
                    )
            ;
        }
        if (offset != null && limit != null) {
            chatHistoryQueryBuilder.offset(offset);
            chatHistoryQueryBuilder.limit(limit);
        }
        chatHistoryQueryBuilder.orderDesc(ChatHistoryDao.Properties.CreateTime);
        List<ChatHistory> list = null;
        try {
            list = chatHistoryQueryBuilder.build().list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Wrapper with no second target for card messages.
     */
    public List<ChatHistory> getChatHistoriesWithCard(String userName, String target, Integer offset, Integer limit) {
        return getChatHistoriesWithCard2(userName, target, offset, limit, null);
    }

    /**
     * Card messages are stored with message type "link", so that is the type this filter matches.
     * Paging, ordering and the empty-list-on-failure rule follow getChatHistories.
     */
    public List<ChatHistory> getChatHistoriesWithCard2(String userName, String target, Integer offset, Integer limit
            , String refTargetUserName) {
        final long companyId = chatServerService.getCurrentChatServerId();
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();

        if (refTargetUserName != null) {
            chatHistoryQueryBuilder.where(
                            chatHistoryQueryBuilder.and(
                                    ChatHistoryDao.Properties.UserName.eq(userName),
                                    ChatHistoryDao.Properties.Target.in(target, refTargetUserName),
                                    ChatHistoryDao.Properties.FromCompanyId.eq(String.valueOf(companyId)),
                                    ChatHistoryDao.Properties.ChatMsgType.eq("link")
                            )
                    )
            ;
        } else {

            chatHistoryQueryBuilder.where(
                            chatHistoryQueryBuilder.and(
                                    ChatHistoryDao.Properties.UserName.eq(userName),
                                    ChatHistoryDao.Properties.Target.eq(target),
                                    ChatHistoryDao.Properties.FromCompanyId.eq(String.valueOf(companyId)),
                                    ChatHistoryDao.Properties.ChatMsgType.eq("link")
                            )
                    )
            ;
        }
        if (offset != null && limit != null) {
            chatHistoryQueryBuilder.offset(offset);
            chatHistoryQueryBuilder.limit(limit);
        }
        chatHistoryQueryBuilder.orderDesc(ChatHistoryDao.Properties.CreateTime);
        List<ChatHistory> list = null;
        try {
            list = chatHistoryQueryBuilder.build().list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Finds text messages in one conversation whose body contains "@", for this account on the
     * current server, newest first. When isAtMe is true, the result is messages from anyone except
     * userAtDomain; when false, only messages sent from userAtDomain. The body test is a plain
     * substring match, so any text with an @ sign qualifies. Every match is returned.
     */
    public List<ChatHistory> getAtChatHistory(String imUserName, String userAtDomain, String target, Integer limit,
                                              String refTargetUserName,boolean isAtMe) {
        final long companyId = chatServerService.getCurrentChatServerId();
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();
        WhereCondition from;
        if (isAtMe) {
            from = ChatHistoryDao.Properties.From.notEq(userAtDomain);
        } else {
            from = ChatHistoryDao.Properties.From.eq(userAtDomain);
        }
        if (refTargetUserName != null) {
            chatHistoryQueryBuilder.where(
                            chatHistoryQueryBuilder.and(
                                    ChatHistoryDao.Properties.UserName.eq(imUserName),
                                    ChatHistoryDao.Properties.UserAtDomain.eq(userAtDomain),
                                    ChatHistoryDao.Properties.Target.in(target, refTargetUserName),
                                    ChatHistoryDao.Properties.FromCompanyId.eq(String.valueOf(companyId)),
                                    ChatHistoryDao.Properties.Body.like("%@%"),
                                    from,
                                    ChatHistoryDao.Properties.ChatMsgType.eq("text")
                            )
                    )
            ;
        } else {
            chatHistoryQueryBuilder.where(
                            chatHistoryQueryBuilder.and(
                                    ChatHistoryDao.Properties.UserName.eq(imUserName),
                                    ChatHistoryDao.Properties.UserAtDomain.eq(userAtDomain),
                                    ChatHistoryDao.Properties.Target.eq(target),
                                    ChatHistoryDao.Properties.FromCompanyId.eq(String.valueOf(companyId)),
                                    ChatHistoryDao.Properties.Body.like("%@%"),
                                    from,
                                    ChatHistoryDao.Properties.ChatMsgType.eq("text")
                            )
                    )
            ;
        }

        chatHistoryQueryBuilder.orderDesc(ChatHistoryDao.Properties.CreateTime);
        List<ChatHistory> list = null;
        try {
            list = chatHistoryQueryBuilder.build().list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Loads every row from a given id onward (id >= historyId), then adds enough older rows to
     * round the total up to a multiple of ten. Both parts are ordered newest first, and the newer
     * part comes first in the result. A failed first query starts from an empty list.
     */
    public List<ChatHistory> getChatHistoriesByHistoryId(long historyId, String userName, String UserAtDomain, String refUserName) {
        final long companyId = chatServerService.getCurrentChatServerId();
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();

        if (refUserName != null) {
            chatHistoryQueryBuilder.where(
                            chatHistoryQueryBuilder.and(
                                    ChatHistoryDao.Properties.UserName.eq(userName),
                                    ChatHistoryDao.Properties.Target.in(UserAtDomain, refUserName),
                                    ChatHistoryDao.Properties.FromCompanyId.eq(String.valueOf(companyId)),
                                    ChatHistoryDao.Properties.Id.ge(historyId)
                            )
                    )
            ;
        } else {
            chatHistoryQueryBuilder.where(
                            chatHistoryQueryBuilder.and(
                                    ChatHistoryDao.Properties.UserName.eq(userName),
                                    ChatHistoryDao.Properties.Target.eq(UserAtDomain),
                                    ChatHistoryDao.Properties.FromCompanyId.eq(String.valueOf(companyId)),
                                    ChatHistoryDao.Properties.Id.ge(historyId)
                            )
                    )
            ;
        }
        chatHistoryQueryBuilder.orderDesc(ChatHistoryDao.Properties.CreateTime);
        List<ChatHistory> moreList = null;
        try {
            moreList = chatHistoryQueryBuilder.build().list();
        } catch (Exception e) {
            moreList = new ArrayList<>();
            LogUtils.e(TAG, e);
        }
        // 23 newer rows give 10 - 23 % 10 = 7 older rows, for 30 in total. 20 newer rows give 10 -
        // 0 = 10 more, so an exact multiple still gains a full page of ten.
        int limitNum = 10 - moreList.size() % 10;
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder1 = daoSession.getChatHistoryDao().queryBuilder();
        if (refUserName != null) {
            chatHistoryQueryBuilder1.where(
                            chatHistoryQueryBuilder1.and(
                                    ChatHistoryDao.Properties.UserName.eq(userName),
                                    ChatHistoryDao.Properties.Target.in(UserAtDomain, refUserName),
                                    ChatHistoryDao.Properties.FromCompanyId.eq(String.valueOf(companyId)),
                                    ChatHistoryDao.Properties.Id.lt(historyId)
                            )
                    )
            ;
        } else {
            chatHistoryQueryBuilder1.where(
                            chatHistoryQueryBuilder1.and(
                                    ChatHistoryDao.Properties.UserName.eq(userName),
                                    ChatHistoryDao.Properties.Target.eq(UserAtDomain),
                                    ChatHistoryDao.Properties.FromCompanyId.eq(String.valueOf(companyId)),
                                    ChatHistoryDao.Properties.Id.lt(historyId)
                            )
                    )
            ;
        }
        chatHistoryQueryBuilder1.orderDesc(ChatHistoryDao.Properties.CreateTime);
        chatHistoryQueryBuilder1.limit(limitNum);
        try {
            // A failure on the older part is only logged, and the newer part is returned alone.
            List<ChatHistory> lessList = chatHistoryQueryBuilder1.build().list();
            moreList.addAll(lessList);
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        return moreList;
    }

    /**
     * Matches on stanza id alone, across all users and servers. Returns the first match's id, or
     * -1 for an empty id or when nothing matches.
     */
    public long getChatHistoryIdByMessageId(String messageId) {
        long rid = -1;
        if (messageId.isEmpty()) return rid;
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();
        List<ChatHistory> result = chatHistoryQueryBuilder.where(
                ChatHistoryDao.Properties.StanzaId.eq(messageId)
        ).limit(1).list();
        if (!result.isEmpty()) {
            rid = result.get(0).getId();
        }
        return rid;
    }

    /**
     * Same stanza-id-only lookup as above, returning the entity, or null for an empty id or no
     * match.
     */
    public ChatHistory getChatHistoryByMessageId(String messageId) {
        ChatHistory result = null;
        if (messageId.isEmpty()) {
            return result;
        }
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();
        List<ChatHistory> list = chatHistoryQueryBuilder.where(
                ChatHistoryDao.Properties.StanzaId.eq(messageId)
        ).limit(1).list();
        if (!list.isEmpty()) {
            result = list.get(0);
        }
        return result;
    }

    /**
     * Resolves the target of a withdraw. A "_inline" marker is stripped first. The id is then
     * matched as a substring among my rows that are not already withdrawn. For "m42_inline" the
     * pattern is "%m42%", which also matches any longer id containing m42. Returns the row id, or
     * -1.
     */
    public long getChatHistoryIdByMessageIdWithdraw(String messageId, String meAtDomain) {
        long rid = -1;
        if (messageId.isEmpty()) return rid;
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();
        String findMessageId = messageId;
        if (messageId.contains("_inline")) {
            findMessageId = messageId.replace("_inline", "");
        }
        List<ChatHistory> result = chatHistoryQueryBuilder.where(
                chatHistoryQueryBuilder.and(
                        ChatHistoryDao.Properties.StanzaId.like("%" + findMessageId + "%"),
                        ChatHistoryDao.Properties.ImMessageStatus.notEq("withdrawed"),
                        ChatHistoryDao.Properties.UserAtDomain.eq(meAtDomain)
                )
        ).limit(1).list();
        if (!result.isEmpty()) {
            rid = result.get(0).getId();
        }
        return rid;
    }

    /**
     * An unknown message id yields -1 from the lookup. The id >= -1 condition in
     * getChatHistoriesByHistoryId then matches every row of the conversation with a non-negative
     * id.
     */
    public List<ChatHistory> getChatHistoriesByMessageId(String messageId, String userName, String UserAtDomain, String refUserName) {
        long historyId = getChatHistoryIdByMessageId(messageId);
        return getChatHistoriesByHistoryId(historyId, userName, UserAtDomain, refUserName);
    }

    /**
     * Looks up by row id alone. Returns null when the row is missing or the query throws.
     */
    public ChatHistory getChatHistoryByHistoryId(long historyId) {
        chatServerService.getCurrentChatServerId();
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();
        chatHistoryQueryBuilder.where(
                ChatHistoryDao.Properties.Id.eq(historyId)
        );
        chatHistoryQueryBuilder.limit(1);
        List<ChatHistory> list = null;
        try {
            list = chatHistoryQueryBuilder.build().list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    /**
     * onStart runs on the calling thread before the lookup is queued. onComplete, or onError(null)
     * when no row exists, then runs on the IO thread, so UI callers must switch threads
     * themselves. A null callback still performs the lookup and discards the result.
     */
    public void getChatHistoryByHistoryId(final long historyId, CommonCallBack<ChatHistory> callBack) {
        if (callBack != null) {
            callBack.onStart();
        }
        ThreadPoolUtils.executeOnIo(new Runnable() {
            @Override
            public void run() {
                ChatHistory chatHistoryByHistoryId = getChatHistoryByHistoryId(historyId);
                if (callBack == null) {
                    return;
                }
                if (chatHistoryByHistoryId == null) {
                    callBack.onError(null);
                } else {
                    callBack.onComplete(chatHistoryByHistoryId);
                }
            }
        });
    }


    /**
     * Finds every history that quotes messageId in any of its three quote slots. It matches by
     * substring and searches across all users and servers. The withdraw and delete updaters then
     * use quoteSlotMatches to decide which slot to clear.
     */
    public List<ChatHistory> getQuoteMsgChatHistory(String messageId) {
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();
        chatHistoryQueryBuilder.where(
                chatHistoryQueryBuilder.or(
                        ChatHistoryDao.Properties.QuoteMessageIdOne.like("%" + messageId + "%"),
                        ChatHistoryDao.Properties.QuoteMessageIdTwo.like("%" + messageId + "%"),
                        ChatHistoryDao.Properties.QuoteMessageIdThree.like("%" + messageId + "%")
                )
        )
        ;
        List<ChatHistory> list = chatHistoryQueryBuilder.list();

        return list;
    }

    /**
     * Asks the search table for matching history ids over several targets, then loads those rows.
     * The order argument is passed through to the search helper unchanged.
     */
    public List<ChatHistory> getChatHistoriesByKeyWord(String userNameAtDomain, List<String> target
            , String keyWord, int order) {
        List<Long> ids = ftsKeyDbDao.searchHistoryIdsByKeyWord(keyWord, userNameAtDomain, target, order);
        return getChatHistoryResult(ids);
    }

    /**
     * Loads history rows for a list of ids. A list of 990 or more is split into chunks of 990,
     * keeping each IN clause below SQLite's default limit of 999 bound parameters. With 2000 ids,
     * times is 2000 / 990 + 1 = 3 and the chunks are 0-990, 990-1980 and 1980-2000. Each chunk
     * comes back newest first on its own, and chunks are appended in id-list order.
     */
    @NonNull
    private List<ChatHistory> getChatHistoryResult(List<Long> ids) {
        List<ChatHistory> list = new ArrayList<>();

        if (ids != null && ids.size() > 0) {
            if(ids.size()< 990){
                list = getChatHistories(ids);
            }else {
                int times = ids.size()/990 + 1;

                for (int i = 0; i < times; i++) {
                    List<Long> ids2 ;
                    if(i == times - 1){//最后一次
                        ids2 = ids.subList(i*990,ids.size());
                    }else {
                        ids2 = ids.subList(i*990,i*990+990);
                    }
                    List<ChatHistory> linkedList = getChatHistories(ids2);
                    list.addAll(linkedList);
                }
            }
        }
        return list;
    }

    /**
     * Never returns null: a failed query is logged and becomes an empty list.
     */
    @NonNull
    private List<ChatHistory> getChatHistories(List<Long> ids) {
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();
        chatHistoryQueryBuilder.where(
                        ChatHistoryDao.Properties.Id.in(ids)
                )
        ;
        chatHistoryQueryBuilder.orderDesc(ChatHistoryDao.Properties.CreateTime);
        List<ChatHistory> linkedList = null;
        try {
            linkedList = chatHistoryQueryBuilder.build().list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        if (linkedList == null) {
            linkedList = new ArrayList<>();
        }
        return linkedList;
    }

    /**
     * Single-target form of the keyword search. It takes the same path: search-table ids are
     * loaded through getChatHistoryResult.
     */
    public List<ChatHistory> getChatHistoriesByKeyWord(String userNameAtDomain, String target
            , String keyWord, int order) {

        List<Long> ids = ftsKeyDbDao.searchHistoryIdsByKeyWord(keyWord, userNameAtDomain, target, order);

        return getChatHistoryResult(ids);
    }


    /**
     * Keyword search narrowed by message type and a second target. The time spent in the search
     * helper is logged before the rows are loaded.
     */
    public List<ChatHistory> getChatHistoriesByKeyWord(String userName, String targetUserName
            , String keyWord, String type, String target2) {

        long timeline=System.currentTimeMillis();
        List<Long> ids = ftsKeyDbDao.searchHistoryIdsByKeyWord(keyWord, type, userName, targetUserName, target2);
        LogUtils.v("MainSearchModel","ftsKeyDbDao, time="+(System.currentTimeMillis()-timeline));
        return getChatHistoryResult(ids);
    }


    /**
     * Returns all history of one conversation whose message type matches either chatlet pattern.
     * There is no server filter and no ordering.
     */
    public List<ChatHistory> getChatLetHistory(String username, String target) {
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();
        List<ChatHistory> list = chatHistoryQueryBuilder.where(
                chatHistoryQueryBuilder.and(
                        ChatHistoryDao.Properties.UserName.eq(username),
                        ChatHistoryDao.Properties.Target.eq(target),
                        chatHistoryQueryBuilder.or(ChatHistoryDao.Properties.ChatMsgType.like("%Chatlet_message%"),
                                ChatHistoryDao.Properties.ChatMsgType.like("%chatlet-bubble%")
                        )
                )
        )
                .list();
        return list;
    }

    /**
     * Newest row of a conversation on the current server by create time, whatever its status, so
     * withdrawn or failed rows can be returned. Returns null when there is none or the query
     * fails.
     */
    public ChatHistory getLastChatHistoryByTargetName(String myUserName, String target) {
        final long companyId = chatServerService.getCurrentChatServerId();
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();
        chatHistoryQueryBuilder.where(
                chatHistoryQueryBuilder.and(
                        ChatHistoryDao.Properties.UserName.eq(myUserName),
                        ChatHistoryDao.Properties.Target.eq(target),
                        ChatHistoryDao.Properties.FromCompanyId.eq(String.valueOf(companyId))
                )
        );

        chatHistoryQueryBuilder.orderDesc(ChatHistoryDao.Properties.CreateTime);
        chatHistoryQueryBuilder.limit(1);
        List<ChatHistory> list = null;
        try {
            list = chatHistoryQueryBuilder.build().list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        if (list == null || list.size() == 0)
            return null;
        else
            return list.get(0);
    }

    /**
     * Looks up a row by stanza id on the current server. If duplicates exist, the newest is taken.
     * Returns null when nothing matches.
     */
    public ChatHistory getUpcomingChatletHis(String stanzaId) {
        final long companyId = chatServerService.getCurrentChatServerId();
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();
        chatHistoryQueryBuilder.where(
                chatHistoryQueryBuilder.and(
                        ChatHistoryDao.Properties.StanzaId.eq(stanzaId),
                        ChatHistoryDao.Properties.FromCompanyId.eq(String.valueOf(companyId))
                )
        );

        chatHistoryQueryBuilder.orderDesc(ChatHistoryDao.Properties.CreateTime);
        chatHistoryQueryBuilder.limit(1);
        List<ChatHistory> list = null;
        try {
            list = chatHistoryQueryBuilder.build().list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        if (list == null || list.size() == 0)
            return null;
        else
            return list.get(0);
    }

    /**
     * Backfills the search table from the whole history table in one pass, loading every row into
     * memory. Only file types and exact "text" rows are indexed here. Rich text, which
     * saveFtsKeyDbDao indexes for new messages, is not backfilled. A failed load is logged and
     * indexes nothing.
     */
    public void moveHistoryIdAndMsgData() {
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();
        List<ChatHistory> list = null;
        try {
            list = chatHistoryQueryBuilder.build().list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        if (list != null && list.size() != 0) {
            for (ChatHistory chatHistory : list) {
                String body = chatHistory.getBody();
                Long id = chatHistory.getId();
                String extendData = chatHistory.getExtendData();
                String userName = chatHistory.getUserName();
                String target = chatHistory.getTarget();
                String localFileName = chatHistory.getLocalFileName();
                String type1 = getTypeByExtendData(extendData);
                String[] split = type1.split(",");
                String type = split[0];
                if(type.contains("file") || "text".equals(type)){
                    if(type.contains("file")){
                        String msg = "";
                        // Same name choice as saveFtsKeyDbDao: the local file name is used first,
                        // then the name from the extend data, otherwise an empty string.
                        if(StringUtils.isNotBlank(localFileName)){
                            msg = localFileName;
                        }else if(split.length>2){
                            msg = split[2];
                        }
                        ftsKeyDbDao.insertCorrelatinoMsgAndHisId(msg,id,"file",userName,target);
                    }else {
                        ftsKeyDbDao.insertCorrelatinoMsgAndHisId(body,id,type,userName,target);
                    }
                }
            }
        }
    }
    /**
     * Builds "type, " from the extend JSON's "type", or from "data-type" when type is blank. It
     * appends ",fileName" when data.file_name is set, so
     * {"type":"file","data":{"file_name":"a.txt"}} gives "file, ,a.txt". Unparseable JSON is
     * logged and gives "", which callers treat as an unindexed type.
     */
    private String getTypeByExtendData(String extendData){
        String type1= "";
        try {
            JSONObject jsonObject = new JSONObject(extendData);
            String type = jsonObject.optString("type");
            String dataType = jsonObject.optString("data-type");
            JSONObject data = jsonObject.optJSONObject("data");
            if(StringUtils.isBlank(type)){
                type1= dataType +", ";
            }else{
                type1= type +", ";
            }
            if(data!= null && StringUtils.isNotBlank(data.optString("file_name")) ) {
                type1= type1+ "," + data.optString("file_name");
            }
        } catch (JSONException e) {
            LogUtils.e(TAG,e);
        }
        return type1;
    }
    /**
     * Writes each element's toString at info level. A null list logs nothing.
     */
    public void log(List list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                LogUtils.i(TAG, list.get(i).toString());
            }
        }
    }

    /**
     * Counts a conversation's rows on the current server. Several arguments to where() are joined
     * with AND. A non-null refUserName counts both targets together.
     */
    public long getChatHistorySize(String userName, String target, String refUserName) {
        final long companyId = chatServerService.getCurrentChatServerId();
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();
        if (refUserName != null) {
            chatHistoryQueryBuilder.where(
                    ChatHistoryDao.Properties.UserName.eq(userName),
                    ChatHistoryDao.Properties.Target.in(target, refUserName),
                    ChatHistoryDao.Properties.FromCompanyId.eq(String.valueOf(companyId))
            );
        } else {
            chatHistoryQueryBuilder.where(
                            ChatHistoryDao.Properties.UserName.eq(userName),
                            ChatHistoryDao.Properties.Target.eq(target),
                            ChatHistoryDao.Properties.FromCompanyId.eq(String.valueOf(companyId))
                    )
            ;
        }
        return chatHistoryQueryBuilder.buildCount().count();
    }

    /**
     * 取本地最新的chatHistroy 可能是自己一段时间内发的 ，需要判断此条历史记录的状态IMMessageStatus
     */
    @Nullable
    public ChatHistory getLatestLocalChatHistory(String userName, String target) {
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();
        chatHistoryQueryBuilder.where(
                chatHistoryQueryBuilder.and(
                        ChatHistoryDao.Properties.UserName.eq(userName),
                        ChatHistoryDao.Properties.Target.eq(target)
                )
        )
        ;
        // Ordered by LocalTime rather than CreateTime, and with no server filter, unlike the other
        // latest-row lookups in this class.
        chatHistoryQueryBuilder.orderDesc(ChatHistoryDao.Properties.LocalTime);
        chatHistoryQueryBuilder.limit(1);
        List<ChatHistory> list = null;
        try {
            list = chatHistoryQueryBuilder.build().list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Newest non-withdrawn row for the given server. saveLatestHistory2Conversation uses it to
     * choose a preview after deletes.
     */
    @Nullable
    public ChatHistory getLatestWithoutWithdrawChatHistory(String userName, String target, long companyId) {
        return getLatestWithoutWithdrawChatHistory(userName, target, companyId, true);
    }

    /**
     * Latest history that was received, sent successfully or withdrawn.
     */
    @Nullable
    public ChatHistory getLatestSuccessChatHistory(String userName, String target, long companyId) {
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();
        WhereCondition whereCond = ChatHistoryDao.Properties.ImMessageStatus.in(IMMessageStatus.receive_success, IMMessageStatus.send_success, IMMessageStatus.withdrawed);
        chatHistoryQueryBuilder.where(
                chatHistoryQueryBuilder.and(
                        ChatHistoryDao.Properties.UserName.eq(userName),
                        ChatHistoryDao.Properties.Target.eq(target),
                        ChatHistoryDao.Properties.FromCompanyId.eq(String.valueOf(companyId)),
                        whereCond
                )
        )
        ;
        // Newest by create time. Rows still being sent, and failed rows, are kept out by the
        // status filter above.
        chatHistoryQueryBuilder.orderDesc(ChatHistoryDao.Properties.CreateTime);
        chatHistoryQueryBuilder.limit(1);
        List<ChatHistory> list = null;
        try {
            list = chatHistoryQueryBuilder.build().list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * 取本地最新的chatHistroy 可能是自己一段时间内发的 ，需要判断此条历史记录的状态IMMessageStatus
     */
    @Nullable
    private ChatHistory getLatestWithoutWithdrawChatHistory(String userName, String target, long companyId, boolean withoutWithdrawed) {
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();
        // The server condition is always present. The withdrawn exclusion is added only when the
        // flag is set. These extras are passed to and() as varargs after the two fixed conditions.
        ArrayList<WhereCondition> whereConditions = new ArrayList<>();
        whereConditions.add(ChatHistoryDao.Properties.FromCompanyId.eq(String.valueOf(companyId)));
        if (withoutWithdrawed) {
            whereConditions.add(ChatHistoryDao.Properties.ImMessageStatus.notEq(IMMessageStatus.withdrawed));
        }
        chatHistoryQueryBuilder.where(
                chatHistoryQueryBuilder.and(
                        ChatHistoryDao.Properties.UserName.eq(userName),
                        ChatHistoryDao.Properties.Target.eq(target),
                        whereConditions.toArray(new WhereCondition[whereConditions.size()])
                )
        )
        ;
        chatHistoryQueryBuilder.orderDesc(ChatHistoryDao.Properties.CreateTime);
        chatHistoryQueryBuilder.limit(1);
        List<ChatHistory> list = null;
        try {
            list = chatHistoryQueryBuilder.build().list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Room lookups and updates from here through getRoomMembers pass straight through to
     * chatRoomDao, including its in-memory room and member caches.
     */
    public ChatRoomEntity getChatRoomEntity(String roomName) {
        return chatRoomDao.getChatRoomEntity(roomName);
    }

    public ChatRoomEntity getChatRoomEntity(String myUserName, String roomName) {
        return chatRoomDao.getChatRoomEntity(myUserName, roomName);
    }

    public String[] getFirst9MembersAvatars(String imUserName, String imRoomName) {
        return chatRoomDao.getFirst9MembersAvatars(imUserName, imRoomName);
    }

    public List<ChatRoomEntity> listMyNormalRoomAndServantGroupEntitiesOnly() {
        return chatRoomDao.listMyNormalRoomAndServantGroupEntitiesOnly();

    }

    public ChatRoom getChatRoomWithAllMembers(String imRoomName) {
        return chatRoomDao.getChatRoomWithAllMembers(imRoomName);
    }


    public ChatRoom getChatRoomWithAllMembers(ChatRoomEntity chatRoomEntity) {
        return chatRoomDao.getChatRoomWithAllMembers(chatRoomEntity);
    }

    public List<ChatRoomEntity> listMyAllRoomEntitys() {
        return chatRoomDao.listMyAllRoomEntitys();
    }

    public List<ChatRoomEntity> listMyServantGroupRoomEntities() {
        return chatRoomDao.listMyServantGroupRoomEntities();
    }

    public List<ChatRoomEntity> listConsulterRoomsEntities(){
        return chatRoomDao.listConsulterRoomsEntities();
    }

    /**
     * 当前用户是否是ChatRoom的当值客服。
     */
    public boolean isCurrDutyServant(@Nullable ChatRoom chatRoom){
        return chatRoomDao.isCurrDutyServant(chatRoom);
    }

    public ChatRoomEntity getChatRoomByRoomId(long roomId) {
        return chatRoomDao.getChatRoomByRoomId(roomId);
    }

    public boolean roomEquals(String roomAtDomain, long id) {
        return chatRoomDao.roomEquals(roomAtDomain, id);
    }
    /**
     * chatRoom的当值客服的trueName
     */
    public String findCurrDutyServantTrueName(@Nullable ChatRoom chatRoom){
        return chatRoomDao.findCurrDutyServantTrueName(chatRoom);
    }

    public RoomMember findConsulter(ChatRoomEntity chatRoomEntity) {
        return chatRoomDao.findConsulter(chatRoomEntity);
    }

    public long getRoomMemberCount(String roomAtDomain) {
        return chatRoomDao.getRoomMemberCount(roomAtDomain);
    }

    public void updateGroupStatus(String roomName, int currentStatus, String currentUser) {
        chatRoomDao.updateGroupStatus(roomName, currentStatus, currentUser);
    }

    public void saveChatRoomEntity(ChatRoomEntity chatRoomEntity) {
        chatRoomDao.saveChatRoomEntity(chatRoomEntity);
    }

    public void markQuit(String roomName, String myUserName) {
        chatRoomDao.markQuit(roomName, myUserName);
    }

    public void deleteChatRoom(String roomName) {
        chatRoomDao.deleteChatRoom(roomName);
    }

    public ChatRoomEntity getchatRoomEntityFromCache(String roomNameAtdomain) {
        return chatRoomDao.getchatRoomEntityFromCache(roomNameAtdomain);
    }
    public ChatRoom getChatRoomFromCache(String roomNameAtdomain) {
        return chatRoomDao.getChatRoomFromCache(roomNameAtdomain);
    }


    public ChatRoom getChatRoom(String myUserName, String roomNameAtdomain) {
        return chatRoomDao.getChatRoom(myUserName, roomNameAtdomain);
    }

    public ChatRoom getChatRoom(ChatRoomEntity roomEntity) {
       return chatRoomDao.getChatRoom(roomEntity);
    }

    public RoomMember getRoomMemberForCache(String roomNameAtDomain, String imUserNameAtDomain) {
        return chatRoomDao.getRoomMemberForCache(roomNameAtDomain, imUserNameAtDomain);
    }

    public void updateChatRoomCache(String userAtDomain, ChatRoomEntity chatRoomEntity) {
        chatRoomDao.updateChatRoomCache(userAtDomain, chatRoomEntity);
    }

    public String getRoomOwnerIMName(ChatRoomEntity chatRoomEntity) {
        return chatRoomDao.getRoomOwnerIMName(chatRoomEntity);
    }

    public List<ChatRoomEntity> listMyAvailableAllRoomEntitys() {
        return chatRoomDao.listMyAvailableAllRoomEntitys();
    }

    public void saveSingleRoomCache(JSONObject roomJson, boolean needNotUpdateCache) {
        chatRoomDao.saveSingleRoomCache(roomJson, needNotUpdateCache);
    }

    public void updateRoomCache(ChatRoom chatRoom, boolean updateMember) {
        chatRoomDao.updateRoomCache(chatRoom, updateMember);
    }

    public void updateGroupMemberGrade(String userImUserName, String roomImUserName, int grade) {
        chatRoomDao.updateMemberGrade(userImUserName, roomImUserName, grade);
    }

    public void updateGroupMemberGrade(String userImUserName, long roomId, int grade) {
        chatRoomDao.updateMemberGrade(userImUserName, roomId, grade);
    }

    public void saveAllRoomCache(JSONArray roomArray, String excList, boolean isNeedNotUpdateCache) {
        chatRoomDao.saveAllRoomCache(roomArray, excList, isNeedNotUpdateCache);
    }

    public void updateRoomCacheWithoutUpdateMembers(ChatRoom room) {
        chatRoomDao.updateRoomCacheWithoutUpdateMembers(room);
    }

    public HashMap<String, ChatRoom> myRoomMap() {
        return chatRoomDao.myRoomMap();
    }

    public RoomMember getRoomMember(String roomAtDomain, String targetImUserName) {
        return chatRoomDao.getRoomMember(roomAtDomain, targetImUserName);
    }

    public List<RoomMember> getRoomMembers(String roomName) {
        return chatRoomDao.getRoomMembers(roomName);
    }

    /**
     * Associated-account calls pass straight through. cancelTop and setTop take the account id and
     * the IM name; setHideAccount also takes the server id.
     */
    public void saveAssociateAccountList(List<AssociatedUserPo> associatedUserPoList) {
        associateAccountDao.saveAssociateAccountList(associatedUserPoList);
    }

    public List<AssociateAccount> getAssociateAccountList(String currentXHId) {
        return associateAccountDao.getAssociateAccountList(currentXHId);
    }

    public AssociateAccount getLatestVisibleAssociateAccount(String currentImUserName) {
        return associateAccountDao.getLatestVisibleAssociateAccount(currentImUserName);
    }

    public void cancelTopForAssociateAccount(String currentXHId, String imUserName) {
        associateAccountDao.cancelTopForAssociateAccount(currentXHId, imUserName);
    }

    public void setTopForAssociateAccount(String currentXHId, String imUserName) {
        associateAccountDao.setTopForAssociateAccount(currentXHId, imUserName);
    }

    public void setHideAccount(long userImCompanyId, String xiaoHuiHao, String imUserName) {
        associateAccountDao.setHideAccount(userImCompanyId, xiaoHuiHao, imUserName);
    }

    /**
     * Exposes the helper itself for callers that need methods this class does not wrap.
     */
    public AssociateAccountDao getAssociateAccountDao() {
        return associateAccountDao;
    }

    /**
     * Contact calls from here through hasContact forward unchanged to contactDao, which also owns
     * the contact cache that resetAllDaoCache clears.
     */
    public void saveAllContacts(String userAtDomain, HashMap<String, ContactImInfo> contacts) {
        contactDao.saveAllContacts(userAtDomain, contacts);
    }

    public List<IMContact> getAllContacts(String currentXhUserName) {
        return contactDao.getAllContacts(currentXhUserName);
    }

    public IMContact getContact(String myUserName, String targetUserName) {
        return contactDao.getContact(myUserName, targetUserName);
    }

    public IMContact getContacts(String myUserNameAtDomain) {
        return contactDao.getContacts(myUserNameAtDomain);
    }

    public IMContact getContactsWithAtDoMain(String myUserNameAtDomain) {
        return contactDao.getContactsWithAtDoMain(myUserNameAtDomain);
    }

    public IMContact getContactsWithAtDoMain(String domain, String myUserNameAtDomain) {
        return contactDao.getContactsWithAtDoMain(domain, myUserNameAtDomain);
    }

    public void markContactRemovd(String myUserName, String targetUserName) {
        contactDao.markContactRemovd(myUserName, targetUserName);
    }

    public void removeContact(String myUserName, String targetUserName) {
        contactDao.removeContact(myUserName, targetUserName);
    }

    public void removeContactByFriendId(String currentUser, String xiaoHuiHao) {
        contactDao.removeContactByFriendId(currentUser, xiaoHuiHao);
    }

    public void updateContact(String currentUser, ContactImInfo contact) {
        contactDao.updateContact(currentUser, contact);
    }

    public IMContact getContactByFriendId(String currentUser, String friendId) {
        return contactDao.getContactByFriendId(currentUser, friendId);
    }

    public boolean hasContact(String myUserName, String targetUserName) {
        return contactDao.hasContact(myUserName, targetUserName);
    }

    /**
     * Domain history, mail and multi-message forward calls below forward unchanged to their
     * helpers. Most take the current account id and server id explicitly rather than reading them
     * here.
     */
    public List<DomainInfo> getDomainHistorys() {
        return domainInfoDao.getDomainHistorys();
    }

    public boolean deleteDomainHistoryByDomain(String domain) {
        return domainInfoDao.deleteDomainHistoryByDomain(domain);
    }

    public void saveOrUpdateEmailInfo(List<EmailInfo> emailInfoList) {
        emailInfoDao.saveOrUpdateEmailInfo(emailInfoList);
    }

    public List<EmailInfo> getEmails(String currentXiaoHuiHao, long currentChatServerId) {
        return emailInfoDao.getEmails(currentXiaoHuiHao, currentChatServerId);
    }

    public EmailInfo getEmailByEmailId(String emailId, String imUserId, long chatServerId) {
        return emailInfoDao.getEmailByEmailId(emailId, imUserId, chatServerId);
    }

    public boolean markEmailAsReadOrNot(String imUserId, long chatServerId, String emailId, boolean isRead) {
        return emailInfoDao.markEmailAsReadOrNot(imUserId, chatServerId, emailId, isRead);
    }

    public boolean markEmailTopOrNot(String imUserId, long chatServerId, String emailId, boolean isTop) {
        return emailInfoDao.markEmailTopOrNot(imUserId, chatServerId, emailId, isTop);
    }

    public boolean markMultiMsgForwardTopOrNot(String currentXiaoHuiHao, long currentChatServerId, boolean topED) {
        return multiMsgForwardDao.markMultiMsgForwardTopOrNot(currentXiaoHuiHao, currentChatServerId, topED);
    }

    public List<MultiMsgForwardInfo> getMultiMsgForwards(String currentXiaoHuiHao, long currentChatServerId) {
        return multiMsgForwardDao.getMultiMsgForwards(currentXiaoHuiHao, currentChatServerId);
    }

    public void saveMultiMsgForwardData(MultiMsgForwardDataInfo multiMsgForwardDataInfo) {
        multiMsgForwardDao.saveMultiMsgForwardData(multiMsgForwardDataInfo);
    }

    public void saveMultiMsgForward(MultiMsgForwardInfo multiMsgForwardInfo) {
        multiMsgForwardDao.saveMultiMsgForward(multiMsgForwardInfo);
    }

    public void delMultiMsgForward() {
        multiMsgForwardDao.delMultiMsgForward();
    }

    public List<MultiMsgForwardDataInfo> getMultiMsgForwardDatas(String currentImUser, long currentChatServerId) {
        return multiMsgForwardDao.getMultiMsgForwardDatas(currentImUser, currentChatServerId);
    }

    /**
     * The stream session id and handled-stanza count read and written below are stored per XMPP
     * account by accountStreamDao.
     */
    public String readSmSessionId(final XMPPAccount account) {
        return accountStreamDao.readSmSessionId(account);
    }

    public long readClientHandledStanzasCount(final XMPPAccount account) {
        return accountStreamDao.readClientHandledStanzasCount(account);
    }

    public void updateSmSessionId(final XMPPAccount account, final String smSessionId) {
        accountStreamDao.updateSmSessionId(account, smSessionId);
    }

    public void updateClientHandledStanzasCount(final XMPPAccount account, final long clientHandledStanzasCount) {
        accountStreamDao.updateClientHandledStanzasCount(account, clientHandledStanzasCount);
    }

    /**
     * Conversation reads and flag updates from here through resetChatConversationCache forward to
     * conversationDao, which keeps the conversation cache that many writers in this class reset.
     */
    public List<ChatConversation> getAllConversations(String userName, long companyId) {
        return conversationDao.getAllConversations(userName, companyId);
    }

    /**
     * Same read as getAllConversations, but it holds this instance's monitor. It therefore cannot
     * overlap updateConversation, saveAndUpdateConversation or the other synchronized writers.
     */
    public synchronized List<ChatConversation> getAllConversationsSync(String userName, long companyId) {
        return conversationDao.getAllConversations(userName, companyId);
    }

    public List<ChatConversation> getChatConversations(String userName, long companyId, String target) {
        return conversationDao.getChatConversations(userName, companyId, target);
    }

    public long getConversationLastReadTime(String myUserName, long chatServerId, String targetAtDomain) {
        return conversationDao.getConversationLastReadTime(myUserName, chatServerId, targetAtDomain);
    }

    public List<ChatConversation> getAllGroupConversations(String userName, long chatServerId) {
        return conversationDao.getAllGroupConversations(userName, chatServerId);
    }

    public ChatConversation getChatConversation(String userName, long companyId, String target) {
        return conversationDao.getChatConversation(userName, companyId, target);
    }

    public List<ChatConversation> getChatConversationsBatch(String currentUsername, long currentCompanyId, List<String> targetAtDomains) {
        return conversationDao.getChatConversationsBatch(currentUsername, currentCompanyId, targetAtDomains);
    }

    public ChatConversation getSingleChatConversation(String userName, long companyId, String target) {
        return conversationDao.getSingleChatConversation(userName, companyId, target);
    }

    public void deleteConversationByTarget(String myUserName, String target, long chatServerId) {
        conversationDao.deleteConversationByTarget(myUserName, target, chatServerId);
    }
    public void deleteConversationsByCompanyId(String myUserName, long chatServerId) {
        conversationDao.deleteConversationsByCompanyId(myUserName, chatServerId);
    }

    public void setConversationHadReadOrUnRead(String target, boolean isHasUnRead) {
        conversationDao.setConversationHadReadOrUnRead(target, isHasUnRead);
    }

    public void setAllConversationsHadRead() {
        conversationDao.setAllConversationsHadRead();
    }

    public void updateChatHistoryReadStatusWithRawSQL(String myUserName, String target, Date conversationLastReadTime) {
        conversationDao.updateChatHistoryReadStatusWithRawSQL(myUserName, target, conversationLastReadTime);
    }

    public int getConversationUnreadCount(String targetAtDomain) {
        return conversationDao.getConversationUnreadCount(targetAtDomain);
    }

    public List<ChatConversation> getHasUnreadConversations(String userName, long chatServerId) {
        return conversationDao.getHasUnreadConversations(userName, chatServerId);
    }

    public void clearConversationUnreadCount(String myUserName, long chatServerId) {
        conversationDao.clearConversationUnreadCount(myUserName, chatServerId);
    }


    public void updateConversationDraft(String userName, long companyId, String tagertAtDomain,
                                        String editContent, ChatType chatType, JSONArray quoteMsgJson) {
        conversationDao.updateConversationDraft(userName, companyId, tagertAtDomain, editContent, chatType, quoteMsgJson);
    }

    public Long getFirstAtMeIndex(String targetAtDomain) {
        return conversationDao.getFirstAtMeIndex(targetAtDomain);
    }

    public Long getFirstEssenceIndex(String targetAtDomain) {
        return conversationDao.getFirstEssenceIndex(targetAtDomain);
    }

    public ChatConversation getAtMeConversation(String targetAtDomain) {
        return conversationDao.getAtMeConversation(targetAtDomain);
    }

    public ChatConversation getNewEssenceConversation(String targetAtDomain) {
        return conversationDao.getNewEssenceConversation(targetAtDomain);
    }

    /**
     * Synchronized so that clearing the @-me marker does not interleave with updateConversation
     * rewriting the same conversation row.
     */
    public synchronized void markReadSomeOneAtMe(String targetAtDomain) {
        conversationDao.markReadSomeOneAtMe(targetAtDomain);
    }

    /**
     * Synchronized for the same reason as markReadSomeOneAtMe, this time for the essence marker.
     */
    public synchronized void markReadNewEssenceKanban(String targetAtDomain) {
        conversationDao.markReadNewEssenceKanban(targetAtDomain);
    }

    public boolean isSomeOneAtMe(String targetAtDomain) {
        return conversationDao.isSomeOneAtMe(targetAtDomain);
    }

    public boolean isNewEssence(String targetAtDomain) {
        return conversationDao.isNewEssence(targetAtDomain);
    }

    public void updateConversationCache(ChatConversation chatConversation) {
        conversationDao.updateConversationCache(chatConversation);
    }

    public void resetChatConversationCache() {
        conversationDao.resetChatConversationCache();
    }

    /**
     * Synchronized like the history writers. The record itself is stored by destroyMsgDao.
     */
    public synchronized void saveDestoryMsgChat(DestoryChatMsg destoryChatMsg) {
        destroyMsgDao.saveDestoryMsgChat(destoryChatMsg);
    }

    /**
     * Rebuilds the conversation row for a newly stored history. The old row or rows for (user,
     * target, server id) are read. Their unread count, read position, draft, pin, title, avatar
     * and group @-me and essence markers are carried over or advanced. All old rows are then
     * deleted and a fresh row is inserted. Returns without writing when the user, target or server
     * id is empty.
     */
    synchronized final void updateConversation(final ChatHistory chatHistory, boolean raiseUnReadCount) {
        // Starts at 1 so a brand-new conversation counts the incoming message as unread. The
        // branches below overwrite this value.
        final int[] unReadMsgCount = new int[]{1};
        String targetAtDomain = chatHistory.getTarget();
        String companyId = chatHistory.getFromCompanyId();
        String userName = chatHistory.getUserName();
        String target = targetAtDomain;
        String messageFrom = chatHistory.getFrom();
        // For my own group messages, the to field (the room) replaces my address as the sender
        // part of the received-message key.
        if (chatHistory.isSendFromMe() && ChatType.group.equals(chatHistory.getChatType())) {
            messageFrom = chatHistory.getTo();
        }
        String messageId = chatHistory.getStanzaId();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(target) || TextUtils.isEmpty(companyId)) {
            return;
        }
        boolean isSomeOneAtMe = false;
        Long firstAtMeIndex = null;
        Long firstAtHistoryId = null;
        Long firstNewEssenceIndex = null;
        boolean newEssence = false;
        String oldRealEssenceId = null;
        QueryBuilder<ChatConversation> chatConversationQueryBuilder = daoSession.getChatConversationDao().queryBuilder();
        chatConversationQueryBuilder.where(
                chatConversationQueryBuilder.and(
                        ChatConversationDao.Properties.UserName.eq(userName),
                        ChatConversationDao.Properties.Target.eq(target),
                        ChatConversationDao.Properties.CompanyId.eq(companyId)
                )
        );
        ChatHistory oldChatHistory = null;
        List<ChatConversation> chatConversations = null;
        try {
            chatConversations = chatConversationQueryBuilder.build().list();
        } catch (Exception e) {
            LogUtils.e(TAG, "updateConversation had an exception. chatHistoryId=" + chatHistory.getId() + " target=" + target
                    + " messageId=" + chatHistory.getStanzaId() + " exception:" + e.toString());
            // If the query builder throws, the same rows are read with raw SQL. That path returns
            // an empty list rather than null when nothing is found.
            chatConversations = getChatConversationsWithRawQuery(userName, target, companyId);
        }
        ChatConversation oldChatConversation = null;
        String oldDraft = null;
        ChatType chatType = chatHistory.getChatType();
        String lastReadMsgId = null;
        Long lastReadMsgTime = 0L;
        // Scratch field reset at the start of every call. Only this method reads it, and its
        // synchronization keeps calls from overlapping on it.
        oldTargetNickName = null;
        StringBuilder logText = new StringBuilder();
        boolean isTop = false;
        if (chatConversations != null && chatConversations.size() > 0) {
            int size = chatConversations.size();
            // Duplicate rows for the same key are only logged here. The first row supplies the
            // carried values, and all of them are deleted before the insert.
            if (size > 1) {
                for (int i = 0; i < size; i++) {
                    logText.append("updateConversation had more records.[");
                    logText.append(i);
                    logText.append("]=");
                    logText.append(chatConversations.get(i).toString());
                }
            }
            oldChatConversation = chatConversations.get(0);
            isTop = oldChatConversation.getTop();
            oldChatHistory = oldChatConversation.getChatHistory();
            int count = 1;
            // With a stored last-read time, the count is recomputed from history rows newer than
            // that time instead of being incremented. Otherwise it is the old count plus one, or
            // unchanged when raiseUnReadCount is false. For example, an old count of 4 with no
            // read time and raise true gives 5.
            if (raiseUnReadCount && oldChatConversation.getLastReadMessageTime() != null
                    && oldChatConversation.getLastReadMessageTime() > 0) {
                count = getUnreadCountForConversation(userName, target,
                        oldChatConversation.getLastReadMessageTime(), chatHistory.getUserAtDomain());
                logText.append("\n");
                logText.append("conLastMsgReadTime:");
                logText.append(oldChatConversation.getLastReadMessageTime());
                logText.append("\n");
                logText.append("oldChatConversation is exists, get unread count from chat history:");
                logText.append(count);
            } else {
                if (raiseUnReadCount) {
                    count = oldChatConversation.getUnReadMsgCnt() + 1;
                } else {
                    count = oldChatConversation.getUnReadMsgCnt();
                }
                logText.append("\n");
                logText.append("oldChatConversation get last read message time = 0---unread count:");
                logText.append(count);
            }
            unReadMsgCount[0] = count;
            logText.append("\n");
            logText.append("chatConversationId-:" + oldChatConversation.getId());
            logText.append("\n");
            logText.append("historyId:");
            logText.append(oldChatConversation.getHistoryId());
            logText.append("\n");
            logText.append("old-unReadCount:");
            logText.append(oldChatConversation.getUnReadMsgCnt());
            logText.append("\n");

            // For groups exactly one case applies: the message adds an essence answer, it mentions
            // me, or neither. An index counts how many messages back from the newest the first
            // marked message sits, so each new message adds 1. A first @-me at index 0 followed by
            // two more messages reads 2.
            if (ChatType.group.equals(chatType)) {
                deleteSingleConvIfNeed(chatHistory.getUserAtDomain(), chatHistory.getTarget(), Long.parseLong(companyId));
                //判断是否某人@我
                boolean currentIsNewEssenceKanban = newEssenceKanban(chatHistory);
                boolean currentIsSomeOneAtMe = isSomeOneAtMe(chatHistory);
                // The stored essence id is reused when an essence marker is already on. Otherwise
                // the id comes from this message. Its position is the stored index plus one, or is
                // found by scanning the history.
                if (currentIsNewEssenceKanban) {
                    newEssence = true;
                    String currentIsSomeOneAtMe1 = oldChatConversation.getEssenceRealMessageId();
                    if (oldChatConversation.getNewEssenceKanban() && !TextUtils.isEmpty(currentIsSomeOneAtMe1)) {
                        oldRealEssenceId = currentIsSomeOneAtMe1;
                    } else {
                        oldRealEssenceId = getRealEssenceKanbanId(chatHistory);
                    }
                    Long oldVaule = oldChatConversation.getFirstNewEssenceIndex();
                    if (oldVaule != null) {
                        firstNewEssenceIndex = 1 + oldVaule;
                    } else {
                        // The scan walks the whole conversation newest first and gives null when
                        // the essence message is not stored locally.
                        firstNewEssenceIndex = getInstance().getHistoryEssenceIndex(userName, companyId, target, oldRealEssenceId);
                    }

                    // The @-me index also advances here. When none is stored, it starts at 0 on
                    // this message.
                    Long oldIndex = oldChatConversation.getFirstAtMeIndex();
                    if (oldIndex != null) {
                        firstAtMeIndex = 1 + oldIndex;
                        firstAtHistoryId = oldChatConversation.getFirstAtMeHistoryId();
                    } else {
                        firstAtMeIndex = (long) 0;
                        firstAtHistoryId = chatHistory.getId();
                    }
                } else if (currentIsSomeOneAtMe) {
                    // A mention keeps the existing first @-me row and its nickname when one is
                    // stored. Otherwise it starts at this message, with this message's sender
                    // nickname.
                    isSomeOneAtMe = true;
                    Long oldIndex = oldChatConversation.getFirstAtMeIndex();
                    if (oldIndex != null) {
                        firstAtMeIndex = 1 + oldIndex;
                        firstAtHistoryId = oldChatConversation.getFirstAtMeHistoryId();
                        oldTargetNickName = oldChatConversation.getTargetNickName();
                    } else {
                        firstAtMeIndex = (long) 0;
                        firstAtHistoryId = chatHistory.getId();
                        oldTargetNickName = chatHistory.getTargetNickName();
                    }
                    Long oldVaule = oldChatConversation.getFirstNewEssenceIndex();
                    if (oldVaule != null) {
                        firstNewEssenceIndex = 1 + oldVaule;
                    } else {
                        firstNewEssenceIndex = null;
                    }
                } else {
                    Long oldIndex;
                    // Neither case: both flags and the essence id are carried over unchanged, and
                    // any stored index moves one further back.
                    newEssence = oldChatConversation.getNewEssenceKanban();
                    oldRealEssenceId = oldChatConversation.getEssenceRealMessageId();
                    Long oldVaule = oldChatConversation.getFirstNewEssenceIndex();
                    if (oldVaule != null) {
                        firstNewEssenceIndex = 1 + oldVaule;
                    } else {
                        firstNewEssenceIndex = null;
                    }
                    isSomeOneAtMe = oldChatConversation.getSomeOneAtMe();
                    oldIndex = oldChatConversation.getFirstAtMeIndex();
                    if (oldIndex != null) {
                        firstAtMeIndex = 1 + oldIndex;
                        firstAtHistoryId = oldChatConversation.getFirstAtMeHistoryId();
                    } else {
                        // With no stored @-me index, both the index and the first @-me history id
                        // stay null.
                        firstAtMeIndex = null;
                    }
                }
            }

            // The read position and draft are copied so the rebuilt row does not lose them.
            lastReadMsgId = oldChatConversation.getLastReadMessageId();
            lastReadMsgTime = oldChatConversation.getLastReadMessageTime();
            oldDraft = oldChatConversation.getDraft();
        } else {
            // A new conversation takes its pin status from the top-list service. Its unread count
            // drops to 0 when the message should not raise it.
            isTop = UserTopListService.getInstance().getChatConversationTopStatus(targetAtDomain);
            if (!raiseUnReadCount) {
                unReadMsgCount[0] = 0;
            }

            // In a new group conversation, a marker starts at index 0 on this message when it
            // mentions me or adds an essence answer. No essence message id is recorded in this
            // case.
            if (ChatType.group.equals(chatType)) {
                isSomeOneAtMe = isSomeOneAtMe(chatHistory);
                firstAtMeIndex = isSomeOneAtMe ? 0L : null;
                firstAtHistoryId = isSomeOneAtMe ? chatHistory.getId() : null;
                oldTargetNickName = isSomeOneAtMe ? chatHistory.getTargetNickName() : null;

                newEssence = newEssenceKanban(chatHistory);
                firstNewEssenceIndex = newEssence ? 0L : null;
            }
            logText.append("\nupdateConversation had no record. chatHistoryId=");
            logText.append(chatHistory.getId());
            logText.append(" messageId=");
            logText.append(chatHistory.getStanzaId());
            logText.append(" target=");
            logText.append(target);
            logText.append(" unreadCount=");
            logText.append(unReadMsgCount[0]);
        }
        final ChatConversation chatConversation = new ChatConversation();
        final String finalOldRealEssenceId = oldRealEssenceId;
        final Long finalFirstAtMeIndex = firstAtMeIndex;
        final Long firstNewEssenceIndex1 = firstNewEssenceIndex;
        final boolean finalNewEssence = newEssence;
        final boolean finalSomeOneAtMe = isSomeOneAtMe;
        // A null id makes the insert assign a fresh row id. Since the old rows are deleted below,
        // a conversation's row id changes on every update.
        chatConversation.setId(null);
        chatConversation.setUnReadMsgCnt(unReadMsgCount[0]);
        chatConversation.setCompanyId(String.valueOf(companyId));
        if (ChatType.group.equals(chatType)) {
            chatConversation.setFirstAtMeIndex(finalFirstAtMeIndex);
            chatConversation.setSomeOneAtMe(finalSomeOneAtMe);
            chatConversation.setFirstAtMeHistoryId(firstAtHistoryId);
            chatConversation.setNewEssenceKanban(finalNewEssence);
            chatConversation.setEssenceRealMessageId(finalOldRealEssenceId);
            chatConversation.setFirstNewEssenceIndex(firstNewEssenceIndex1);
            // An essence marker clears @-me, and @-me clears the essence marker. If both
            // carried-over flags were true, both end up false.
            if (finalNewEssence) {
                chatConversation.setSomeOneAtMe(false);
            }
            if (finalSomeOneAtMe) {
                chatConversation.setNewEssenceKanban(false);
            }
            //设置群组会话
            deleteSingleConvIfNeed(chatHistory.getUserAtDomain(), chatHistory.getTarget(), Long.parseLong(companyId));
        }


        chatConversation.setChatType(chatType);
        // The preview stays on the old history only when the new message is older and the old row
        // belongs to the same user, target, server and chat type. Otherwise the new message
        // becomes the preview. For example, a late message stamped 10:00 leaves a 10:05 preview in
        // place while counts still update.
        if (oldChatHistory != null && chatHistory.getCreateTime().before(oldChatHistory.getCreateTime())) {
            String companyId1 = oldChatHistory.getFromCompanyId();
            String userName1 = oldChatHistory.getUserName();
            String target1 = oldChatHistory.getTarget();
            ChatType chatType1 = oldChatHistory.getChatType();
            if (!TextUtils.equals(userName, userName1)
                    || !TextUtils.equals(target, target1)
                    || !TextUtils.equals(companyId, companyId1)
                    || !chatType.equals(chatType1)) {
                oldChatHistory = chatHistory;
            }
        } else {
            oldChatHistory = chatHistory;
        }
        chatConversation.setChatHistory(oldChatHistory);
        chatConversation.setHistoryId(oldChatHistory.getId());
        chatConversation.setLatestMessageDate(oldChatHistory.getCreateTime());
        if (ChatType.group.equals(chatType)) {
            // when someone @-mentioned me, show the nickname of that message's sender
            if (chatConversation.getSomeOneAtMe()) {
                if (chatConversation.getFirstAtMeHistoryId() != null) {
                    ChatHistory atMeHis = getChatHistoryByHistoryId(chatConversation.getFirstAtMeHistoryId());

                    chatConversation.setTargetNickName(atMeHis != null ? atMeHis.getTargetNickName() : oldChatHistory.getTargetNickName());
                } else if (!TextUtils.isEmpty(oldTargetNickName)) {
                    chatConversation.setTargetNickName(oldTargetNickName);
                } else {
                    chatConversation.setTargetNickName(oldChatHistory.getTargetNickName());
                }
            } else {
                chatConversation.setTargetNickName(oldChatHistory.getTargetNickName());
            }
        } else {
            chatConversation.setTargetNickName(oldChatHistory.getTargetNickName());
        }
        chatConversation.setTarget(oldChatHistory.getTarget());
        chatConversation.setUserName(oldChatHistory.getUserName());
        chatConversation.setDraft(oldDraft);
        chatConversation.setTop(isTop);
        chatConversation.setLastReadMessageId(lastReadMsgId);
        chatConversation.setLastReadMessageTime(lastReadMsgTime);
        // Stored title and avatar are kept. Empty ones are refilled from contact info, where the
        // remark is preferred over the nickname. A brand-new conversation is filled from contact
        // info only.
        if (oldChatConversation != null) {
            if (!TextUtils.isEmpty(oldChatConversation.getCoupleConversationTitle())) {
                chatConversation.setCoupleConversationTitle(oldChatConversation.getCoupleConversationTitle());
            } else {
                ContactImInfo contactInfo = IMContactsService.getInstance().getContactInfo((User) null, oldChatHistory.getUserAtDomain(), oldChatHistory.getTarget());
                if (contactInfo != null) {
                    if (!TextUtils.isEmpty(contactInfo.getRemark())) {
                        chatConversation.setCoupleConversationTitle(contactInfo.getRemark());
                    } else {
                        chatConversation.setCoupleConversationTitle(contactInfo.getNickName());
                    }
                }
            }
            if (!TextUtils.isEmpty(oldChatConversation.getCoupleTargetAvatar())) {
                chatConversation.setCoupleTargetAvatar(oldChatConversation.getCoupleTargetAvatar());
            } else {
                ContactImInfo contactInfo = IMContactsService.getInstance().getContactInfo((User) null, oldChatHistory.getUserAtDomain(), oldChatHistory.getTarget());
                if (contactInfo != null) {
                    chatConversation.setCoupleTargetAvatar(contactInfo.getAvatar());
                }
            }
        } else {
            ContactImInfo contactInfo = IMContactsService.getInstance().getContactInfo((User) null, oldChatHistory.getUserAtDomain(), oldChatHistory.getTarget());
            if (contactInfo != null) {
                if (!TextUtils.isEmpty(contactInfo.getRemark())) {
                    chatConversation.setCoupleConversationTitle(contactInfo.getRemark());
                } else {
                    chatConversation.setCoupleConversationTitle(contactInfo.getNickName());
                }
                chatConversation.setCoupleTargetAvatar(contactInfo.getAvatar());
            }
        }
        // Every matched old row is deleted in one transaction before the insert, so a single row
        // remains for the key.
        if (chatConversations != null && chatConversations.size() > 0) {
            ChatConversationDao chatConversationDao = daoSession.getChatConversationDao();
            chatConversationDao.deleteInTx(chatConversations);
        }
        long rid = daoSession.getChatConversationDao().insert(chatConversation);
        logText.append("updateConversation finished. rid=");
        logText.append(chatConversation.getId());
        logText.append(" historyId=");
        logText.append(chatConversation.getHistoryId());
        logText.append(" target=");
        logText.append(target);
        LogUtils.v(TAG, logText.toString());
        resetChatConversationCache();
        // A non-positive insert result is retried once on the IO pool after 50 ms. A successful
        // retry records the message as received. A failed retry deletes the history row whose id
        // the new conversation holds.
        if (rid <= 0) {
            final String finalMessageFrom = messageFrom;
            final String messageId1 = messageId;
            ThreadPoolUtils.executeOnIo(() -> {
                long rid1 = daoSession.getChatConversationDao().insert(chatConversation);
                resetChatConversationCache();
                LogUtils.e(TAG, "update conversation failure at first time...and retry:" + rid1);
                if (rid1 > 0) {
                    receiveMessageSucessful(finalMessageFrom, messageId1);
                } else {
                    LogUtils.e(TAG, "update conversation retry failure.. delete chat history");
                    deleteChatHistoryById(chatConversation.getHistoryId());
                }
                LogUtils.e(TAG, "updateConversation retry finished. data="
                        + chatConversation.toString());
            }, 50L);
        } else {
            // Records the (sender, stanza id) key so that checkReceivedMessage reports this
            // message as already stored.
            receiveMessageSucessful(messageFrom, messageId);
        }
        // The log entry is keyed by the chosen preview history, which may be the older row rather
        // than the incoming one.
        MsgReceiveAndUpdateConvLog.getInstance().appendDataBaseConvLog(oldChatHistory, logText.toString());
    }

    /**
     * Scratch value written and read only inside updateConversation. As a field it is shared
     * across calls, which that method's synchronization serializes.
     */
    private String oldTargetNickName = null;

    /**
     * Adds an empty one-to-one conversation when none exists. The cache is reset first on the
     * caller's thread, before the insert may move to the IO pool.
     */
    public void createChatConversation(String targetAtDomain, String target) {
        conversationDao.resetChatConversationCache();
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            ThreadPoolUtils.executeOnIo(() -> createConversation(targetAtDomain, target));
        } else {
            createConversation(targetAtDomain, target);
        }
    }

    /**
     * Uses the current user's own server id rather than chatServerService's. An existing row for
     * the key means nothing is written. A new row is pinned only when its target equals the user's
     * cobot address.
     */
    private void createConversation(String targetAtDomain, String target) {
        User user = UserService.getInstance().getCurrentUser();
        String companyId = String.valueOf(user.getChatServerId());
        QueryBuilder<ChatConversation> chatConversationQueryBuilder = daoSession.getChatConversationDao().queryBuilder();
        chatConversationQueryBuilder.where(
                chatConversationQueryBuilder.and(
                        ChatConversationDao.Properties.UserName.eq(user.getImUser()),
                        ChatConversationDao.Properties.Target.eq(targetAtDomain),
                        ChatConversationDao.Properties.CompanyId.eq(companyId)
                )
        );
        int insertable = chatConversationQueryBuilder.limit(1).build().list().size();
        if (insertable > 0) {
            return;
        } else {
            ChatConversation chatConversation = new ChatConversation();
            chatConversation.setId(null);
            chatConversation.setCompanyId(companyId);
            chatConversation.setChatType(ChatType.user);
            chatConversation.setLatestMessageDate(new Date(System.currentTimeMillis()));
            chatConversation.setTarget(targetAtDomain);
            chatConversation.setTargetNickName(target);
            chatConversation.setUserName(user.getImUser());
            chatConversation.setTop(Objects.equals(UserService.getInstance().getCurrentUser().getImCobotNameAtDomain(), targetAtDomain));
            daoSession.getChatConversationDao().insertOrReplace(chatConversation);
        }

    }

    /**
     * Keys are sender address + "_" + stanza id, and values are the time the key was recorded. The
     * only removal is the full clear done through resetAllDaoCache.
     */
    private final Map<String, Long> receivedMessages = new ConcurrentHashMap<>();

    /**
     * A null sender or id records nothing, so such messages are never reported as already stored.
     */
    private void receiveMessageSucessful(String from, String messageId) {
        if (from == null || messageId == null) {
            return;
        }
        String key = from + "_" + messageId;
        receivedMessages.put(key, System.currentTimeMillis());
        SmackGroupMsgReceiveLog.getInstance().appendReceiveUpdateCacheLog(messageId, receivedMessages.containsKey(key));
    }

    /**
     * Rebuilds the key from an incoming stanza, using the sender's local@domain form, and answers
     * whether its conversation was already stored. A null message counts as not received.
     */
    public boolean checkReceivedMessage(Message message) {
        if (message != null) {
            String local = StringUtils.getLocalAtDomain(message.getFrom().toString());
            String key = local + "_" + message.getStanzaId();
            SmackGroupMsgReceiveLog.getInstance().appendReceiveFromCacheLog(message, receivedMessages.containsKey(key));
            return receivedMessages.containsKey(key);
        }
        return false;
    }

    /**
     * Empties the whole map. Called from resetAllDaoCache.
     */
    private void resetReceivedMessageKey() {
        if (receivedMessages != null) {
            receivedMessages.clear();
        }
    }

    /**
     * Raw delete by row id. It does not touch the search table or any cache.
     */
    private void deleteChatHistoryById(long history) {
        final String id = ChatHistoryDao.Properties.Id.columnName;
        final Database database = daoSession.getDatabase();
        String sql = "delete from CHAT_HISTORY where " + id + "=" + history;
        database.execSQL(sql);
    }

    /**
     * Fallback reader used when the query builder throws. Rows are read with readEntity from
     * column offset 0. The result is an empty list when no row matches or reading fails.
     */
    private List<ChatConversation> getChatConversationsWithRawQuery(String userName, String target, String companyId) {
        String sql = "select * from CHAT_CONVERSATION"
                + " where " + ChatConversationDao.Properties.UserName.columnName + "=?"
                + " and " + ChatConversationDao.Properties.Target.columnName + "=?"
                + " and " + ChatConversationDao.Properties.CompanyId.columnName + "=? ";
        Cursor cursor = daoSession.getChatConversationDao().getDatabase().rawQuery(sql, new String[]{
                String.valueOf(userName), String.valueOf(target), String.valueOf(companyId)});
        List<ChatConversation> list = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    list = new ArrayList<>();
                    do {
                        ChatConversation chatConversation = daoSession.getChatConversationDao().readEntity(cursor, 0);
                        list.add(chatConversation);
                    } while (cursor.moveToNext());
                    return list;
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            } finally {
                CommonUtils.closeSafe(cursor);
            }
        }
        return new ArrayList<>();
    }


    /**
     * Acts only on a room of type 4 that has a referenced user. For such a room it removes the
     * current user's one-to-one conversation with that user and posts QuitOrDismissGroupEvent for
     * that address. Unknown rooms, other types, or rooms without a referenced user change nothing.
     */
    private void deleteSingleConvIfNeed(String userAtDomain, String target, long chatServerId) {
        ChatRoomEntity chatRoom = chatRoomDao.getChatRoomEntity(userAtDomain, target);
        if(chatRoom == null || chatRoom.getRoomType()!=4 || chatRoom.getRefImUserName() ==null){
            return;
        }

        conversationDao.deleteConversationByTarget(UserService.getInstance().getCurrentUser().getImUser(),
                chatRoom.getRefImUserName() + "@chat.example",
                chatServerId);
        QuitOrDismissGroupEvent event = new QuitOrDismissGroupEvent();
        event.setTargetAtDomain(chatRoom.getRefImUserName() + "@chat.example");
        EventBus.getDefault().post(event);
    }
    /**
     * True when the message is sent to everyone or at_list names me. at_all may arrive as a
     * boolean or as a string. A value of "1" fails optBoolean but passes the string check, so it
     * still counts as sent to everyone.
     */
    public boolean isSomeOneAtMe(ChatHistory chatHistory) {
        //判断是否是@我的消息
        boolean isSomeOneAtMeMsg = false;
        String extendInfoStr = chatHistory.getExtendData();
        ExtendData extendData = new ExtendData(extendInfoStr);
        JSONObject data = extendData.getData();
        String atList = data.optString("at_list");
        boolean atAll = data.optBoolean("at_all");
        if (!atAll) {
            String tempAtAll = data.optString("at_all");
            if (!TextUtils.isEmpty(tempAtAll)) {
                atAll = "1".equals(tempAtAll);
            }

        }
        isSomeOneAtMeMsg = atAll || XMPPMessageParser.isSomeOneAtMe(atList);
        return isSomeOneAtMeMsg;
    }
    /**
     * True only when the extend data's data.type is exactly "add_answer". optString returns "" for
     * a missing key, so equals never sees null.
     */
    public boolean newEssenceKanban(ChatHistory chatHistory) {
        //判断新的精华讨论
        String extendInfoStr = chatHistory.getExtendData();
        ExtendData extendData = new ExtendData(extendInfoStr);
        JSONObject data = extendData.getData();
        String type = data.optString("type");
        boolean isNewEessenceKanban = type.equals("add_answer");

        return isNewEessenceKanban;
    }
    /**
     * Returns data.message_id from the extend data, or "" when the key is absent.
     */
    public String getRealEssenceKanbanId(ChatHistory chatHistory) {
        String extendInfoStr = chatHistory.getExtendData();
        ExtendData extendData = new ExtendData(extendInfoStr);
        JSONObject data = extendData.getData();
        String id = data.optString("message_id");

        return id;
    }

    /**
     * Counts unread rows newer than lastReadedTime on the current server. First condition:
     * messages from others that are not tips and whose ReadStatus is not 1. Second condition:
     * messages from my own address with status receive_success under the same limits. A query
     * failure is logged and 0 is returned.
     */
    public int getUnreadCountForConversation(String myUserName, String targetAtDomain, long lastReadedTime, String meAtDomain) {
        int count = 0;
        final long companyId = chatServerService.getCurrentChatServerId();
        QueryBuilder<ChatHistory> chatConversationQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();

        WhereCondition whereCond = chatConversationQueryBuilder.and(chatConversationQueryBuilder.and(
                ChatHistoryDao.Properties.UserName.eq(myUserName),
                ChatHistoryDao.Properties.Target.eq(targetAtDomain))
                , ChatHistoryDao.Properties.FromCompanyId.eq(String.valueOf(companyId))
                , ChatHistoryDao.Properties.CreateTime.gt(new Date(lastReadedTime))
                , ChatHistoryDao.Properties.From.notEq(meAtDomain)
                , ChatHistoryDao.Properties.MessageType.notEq(MessageType.tip)
                , ChatHistoryDao.Properties.ReadStatus.notEq(1));
        WhereCondition whereCond2 = chatConversationQueryBuilder.and(chatConversationQueryBuilder.and(
                ChatHistoryDao.Properties.UserName.eq(myUserName),
                ChatHistoryDao.Properties.Target.eq(targetAtDomain))
                , ChatHistoryDao.Properties.FromCompanyId.eq(String.valueOf(companyId))
                , ChatHistoryDao.Properties.CreateTime.gt(new Date(lastReadedTime))
                , ChatHistoryDao.Properties.From.eq(meAtDomain)
                , ChatHistoryDao.Properties.MessageType.notEq(MessageType.tip)
                , ChatHistoryDao.Properties.ImMessageStatus.eq(IMMessageStatus.receive_success)
                , ChatHistoryDao.Properties.ReadStatus.notEq(1)
                );
        try {
            count = (int) chatConversationQueryBuilder.whereOr(whereCond, whereCond2).buildCount().count();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        return count;
    }

    /**
     * Recounts unread rows from others, with no time limit, and stores the total on the
     * conversation. A missing conversation makes the setter throw, which the catch logs, so
     * nothing is written.
     */
    public void resetTotalUnreadCountForConversation(String target) {
        User user = UserService.getInstance().getCurrentUser();
        Long companyId = user.getChatServerId();
        String userName = user.getImUser();
        String userAtDomain = user.getUserAtDomain();
        ChatConversation chatConversation = getInstance().getChatConversation(userName, companyId, target);
        int count = 0;
        final long chatServerId = chatServerService.getCurrentChatServerId();
        QueryBuilder<ChatHistory> chatConversationQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();

        WhereCondition whereCondId = chatConversationQueryBuilder.and(chatConversationQueryBuilder.and(
                        ChatHistoryDao.Properties.UserName.eq(userName),
                        ChatHistoryDao.Properties.Target.eq(target))
                , ChatHistoryDao.Properties.FromCompanyId.eq(String.valueOf(chatServerId))
                , ChatHistoryDao.Properties.From.notEq(userAtDomain)
                , ChatHistoryDao.Properties.MessageType.notEq(MessageType.tip)
                , ChatHistoryDao.Properties.ReadStatus.notEq(1));
        chatConversationQueryBuilder.where(whereCondId
        );
        try {
            count = (int) chatConversationQueryBuilder.buildCount().count();
            chatConversation.setUnReadMsgCnt(count);
            getInstance().getDaoSession().getChatConversationDao().update(chatConversation);
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Applies a read acknowledgement. Unread rows newer than messageTimstamp are recounted with
     * raw SQL. Each conversation row for the target is updated only when its count differs or the
     * acknowledgement is newer than its stored read time. Changed rows are written in one
     * transaction, and then the cache is reset and both events are posted. Nothing is posted when
     * no row changed.
     */
    public void resetConversationUnReadCountFromChatHistory(String myUserName, String target, String messageId,
                                                            long messageTimstamp, String userAtDomain) {
        final long companyId = chatServerService.getCurrentChatServerId();
        List<ChatConversation> chatConversations = conversationDao.getChatConversations(myUserName, companyId, target);
        if (chatConversations != null && chatConversations.size() > 0) {
            int count = getChatConversationUnReadCountWithRawQuery(myUserName, target, messageTimstamp, userAtDomain);
            LogUtils.i(TAG, "current conversation:" + target + "---unread count:" + count);
            List<ChatConversation> isNeedList = new ArrayList<>();
            for (ChatConversation conversation : chatConversations) {
                if (BuildConfig.DEBUG) {
                    LogUtils.i(TAG, "update conversation:" + conversation.getTargetNickName() +
                            "read status\n local unread msg count:" + conversation.getUnReadMsgCnt() + "\n remote unread msg count:" + count +
                            "\n lastReadTime:" + messageTimstamp + "\n conversationLastReadTime:" + conversation.getLastReadMessageTime());
                }
                boolean isNeed = false;
                if (conversation.getUnReadMsgCnt() != count) {
                    isNeed = true;
                    conversation.setUnReadMsgCnt(count);
                    // Once nothing is unread, the @-me and essence markers are cleared as well, so
                    // the row shows no highlight.
                    if (count == 0) {
                        conversation.setEssenceRealMessageId(null);
                        conversation.setFirstAtMeHistoryId(null);
                        conversation.setFirstAtMeIndex(null);
                        conversation.setFirstNewEssenceIndex(null);
                        conversation.setNewEssenceKanban(false);
                        conversation.setSomeOneAtMe(false);
                    }
                }
                // The read position only moves forward. A stored time of 1000 with an
                // acknowledgement at 900 leaves the read id and time unchanged.
                if (messageTimstamp > conversation.getLastReadMessageTime()) {
                    isNeed = true;
                    conversation.setLastReadMessageId(messageId);
                    conversation.setLastReadMessageTime(messageTimstamp);
                }
                if (isNeed) {
                    isNeedList.add(conversation);
                }
            }
            if (isNeedList.size() > 0) {

                daoSession.getChatConversationDao().updateInTx(isNeedList);
                resetChatConversationCache();
                LogUtils.i(TAG, "update conversation from dialogue_read_ack");
                UpdateConversationEvent.updateConversation(target);
                HomeUnReadMsgChangedEvent.updateConversation();
            }
        }
    }

    /**
     * Counts rows from others that are not marked read and are newer than messageTimstamp, on the
     * current server. Unlike getUnreadCountForConversation, tips are not excluded and my own
     * received rows are not added. Returns 0 when the cursor is null, empty or failing.
     */
    public int getChatConversationUnReadCountWithRawQuery(String myUserName, String target, long messageTimstamp, String userAtDomain) {
        int unReadCount = 0;

        final long companyId = chatServerService.getCurrentChatServerId();
        String sql = "select count(*) from CHAT_HISTORY"
                        + " where " + ChatHistoryDao.Properties.UserName.columnName + "=?"
                        + " and " + ChatHistoryDao.Properties.Target.columnName + "=?"
                        + " and " + ChatHistoryDao.Properties.FromCompanyId.columnName + "=? "
                        + " and `" + ChatHistoryDao.Properties.From.columnName + "`!=? "
                        + " and " + ChatHistoryDao.Properties.ReadStatus.columnName + "!=1"
                        + " and " + ChatHistoryDao.Properties.CreateTime.columnName + ">? ";
        Cursor cursor = daoSession.getChatHistoryDao().getDatabase().rawQuery(sql, new String[]{
                String.valueOf(myUserName),
                String.valueOf(target),
                String.valueOf(companyId),
                String.valueOf(userAtDomain),
                String.valueOf(messageTimstamp)});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    unReadCount = cursor.getInt(0);
                } else {
                    LogUtils.w(TAG, "getChatConversationUnReadCountWithRawQuery...cursor is empty");
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            } finally {
                CommonUtils.closeSafe(cursor);
            }
        } else {
            LogUtils.w(TAG, "getChatConversationUnReadCountWithRawQuery...cursor=null");
        }
        return unReadCount;
    }

    /**
     * Zeroes one conversation's unread count through conversationDao and subtracts the cleared
     * amount from the current associated account's total, clamped at 0. A total of 3 minus 5
     * cleared gives 0. Returns true when the conversation had unread messages before the reset.
     */
    public boolean resetConversationUnReadCount(String myUserName, String target) {
        boolean isUnreadZeroBefore = false;
        int unreadCount = conversationDao.resetConversationUnReadCount(myUserName, target);
        if (unreadCount > 0) {
            isUnreadZeroBefore = true;
        }

        AssociateAccount currentAssociateAccount = associateAccountDao.getCurrentAssociateAccount();
        if (currentAssociateAccount != null) {
            long oldCount = currentAssociateAccount.getUnReadMsgCount();
            currentAssociateAccount.setUnReadMsgCount(Math.max(oldCount - unreadCount, 0));
            daoSession.getAssociateAccountDao().saveInTx(currentAssociateAccount);
            LogUtils.i(TAG, "conversation unread status reset and update accosicate conversation...");
        }
        return isUnreadZeroBefore;
    }

    public AssociateAccount getAssociateAccount(String imUserName) {
        return associateAccountDao.getAssociateAccount(imUserName);
    }

    /**
     * Sets the status and saves through saveChatHistorySafe, so a row without an id is inserted
     * instead.
     */
    public void updateStatus(ChatHistory chatHistory, IMMessageStatus status) {
        chatHistory.setImMessageStatus(status);
        saveChatHistorySafe(chatHistory);
    }

    /**
     * Marks a history withdrawn with its tip and time, then drops its search row so the withdrawn
     * text no longer turns up in keyword search.
     */
    public void saveWithdrawed(ChatHistory chatHistory, String withdrawTip, Date withdrawTime) {
        chatHistory.setWithdrawTip(withdrawTip);
        chatHistory.setImMessageStatus(IMMessageStatus.withdrawed);
        chatHistory.setWithdrawTime(withdrawTime);
        saveChatHistorySafe(chatHistory);
        ftsKeyDbDao.deleteHistoryRecord(chatHistory.getId());
    }

    /**
     * Returns every withdrawn row of the conversation whose withdraw time is not after now. An
     * empty user or target gives an empty list without querying.
     */
    public List<ChatHistory> getConversationLatestDayWithDrawMsgList(String userAtDomain, String target) {
        if (TextUtils.isEmpty(userAtDomain) || TextUtils.isEmpty(target)) {
            return new ArrayList<>();
        }
        long currentTime = System.currentTimeMillis();

        QueryBuilder<ChatHistory> queryBuilder = daoSession.getChatHistoryDao().queryBuilder();
        List<ChatHistory> widthDrawMsgList = queryBuilder.where(ChatHistoryDao.Properties.UserAtDomain.eq(userAtDomain),
                ChatHistoryDao.Properties.Target.eq(target),
                ChatHistoryDao.Properties.ImMessageStatus.eq(IMMessageStatus.withdrawed),
                ChatHistoryDao.Properties.WithdrawTime.le(new Date(currentTime)))
                .build().list();
        return widthDrawMsgList;
    }

    /**
     * Looks the message up for the current user on the current server and compares its status with
     * withdrawed.
     */
    public boolean isMessageWithDraw(String messageId) {
        String userName = UserService.getInstance().getCurrentUser().getImUser();
        ChatHistory chatHistory = this.getChatHistoryByMessageId(userName, messageId);
        return chatHistory.getImMessageStatus().equals(IMMessageStatus.withdrawed);
    }

    /**
     * For every history that quotes a withdrawn message, clears the first of its three quote slots
     * that matches. It marks that quote withdrawn inside the extend data through IMMsgQuoteHelper
     * and saves the row. Only the first matching slot of each row is cleared. An empty id does
     * nothing.
     */
    public synchronized void updateQuoteMsgByWithDraw(String quoteMsgId) {
        if (TextUtils.isEmpty(quoteMsgId)) {
            return;
        }
        List<ChatHistory> quoteMsgHisList = getQuoteMsgChatHistory(quoteMsgId);
        for (ChatHistory quoteHistory : quoteMsgHisList) {
            String quoteMsgIdOne = quoteHistory.getQuoteMessageIdOne();
            String quoteMsgIdTwo = quoteHistory.getQuoteMessageIdTwo();
            String quoteMsgIdThree = quoteHistory.getQuoteMessageIdThree();
            if (quoteSlotMatches(quoteMsgId, quoteMsgIdOne)) {
                quoteHistory.setQuoteMessageIdOne("");
                String extendData = String.valueOf(IMMsgQuoteHelper.updateWithdrawQuoteMsgStatus(quoteHistory.getExtendData(), quoteMsgId));
                quoteHistory.setExtendData(extendData);
                saveChatHistorySafe(quoteHistory);
            } else if (quoteSlotMatches(quoteMsgId, quoteMsgIdTwo)) {
                quoteHistory.setQuoteMessageIdTwo("");
                String extendData = String.valueOf(IMMsgQuoteHelper.updateWithdrawQuoteMsgStatus(quoteHistory.getExtendData(), quoteMsgId));
                quoteHistory.setExtendData(extendData);
                saveChatHistorySafe(quoteHistory);
            } else if (quoteSlotMatches(quoteMsgId, quoteMsgIdThree)) {
                quoteHistory.setQuoteMessageIdThree("");
                String extendData = String.valueOf(IMMsgQuoteHelper.updateWithdrawQuoteMsgStatus(quoteHistory.getExtendData(), quoteMsgId));
                quoteHistory.setExtendData(extendData);
                saveChatHistorySafe(quoteHistory);
            }
        }
    }

    /**
     * Same slot clearing as updateQuoteMsgByWithDraw, but the extend data is marked with the
     * delete status. Returns every row the quote search found, including any with no matching
     * slot, or null for an empty id.
     */
    public synchronized List<ChatHistory> updateQuoteMsgByDelete(String quoteMsgId) {
        if (TextUtils.isEmpty(quoteMsgId)) {
            return null;
        }
        List<ChatHistory> quoteMsgHisList = getQuoteMsgChatHistory(quoteMsgId);
        for (ChatHistory quoteHistory : quoteMsgHisList) {
            String quoteMsgIdOne = quoteHistory.getQuoteMessageIdOne();
            String quoteMsgIdTwo = quoteHistory.getQuoteMessageIdTwo();
            String quoteMsgIdThree = quoteHistory.getQuoteMessageIdThree();
            if (quoteSlotMatches(quoteMsgId, quoteMsgIdOne)) {
                quoteHistory.setQuoteMessageIdOne("");
                String extendData = String.valueOf(IMMsgQuoteHelper.updateWithdrawQuoteMsgDeleteStatus(quoteHistory.getExtendData(), quoteMsgId));
                quoteHistory.setExtendData(extendData);
                saveChatHistorySafe(quoteHistory);
            } else if (quoteSlotMatches(quoteMsgId, quoteMsgIdTwo)) {
                quoteHistory.setQuoteMessageIdTwo("");
                String extendData = String.valueOf(IMMsgQuoteHelper.updateWithdrawQuoteMsgDeleteStatus(quoteHistory.getExtendData(), quoteMsgId));
                quoteHistory.setExtendData(extendData);
                saveChatHistorySafe(quoteHistory);
            } else if (quoteSlotMatches(quoteMsgId, quoteMsgIdThree)) {
                quoteHistory.setQuoteMessageIdThree("");
                String extendData = String.valueOf(IMMsgQuoteHelper.updateWithdrawQuoteMsgDeleteStatus(quoteHistory.getExtendData(), quoteMsgId));
                quoteHistory.setExtendData(extendData);
                saveChatHistorySafe(quoteHistory);
            }
        }
        return quoteMsgHisList;
    }

    /**
     * Matches when either id contains the other, so "m7" and "m7_inline" match in both directions.
     * An empty or null slot never matches.
     */
    private static boolean quoteSlotMatches(String quoteMsgId, String slotId) {
        return !TextUtils.isEmpty(slotId) && (quoteMsgId.contains(slotId) || slotId.contains(quoteMsgId));
    }

    /**
     * A null history is ignored. Otherwise the new extend data is stored through
     * saveChatHistorySafe.
     */
    public void updateExtendData(ChatHistory chatHistory, String extendData) {
        if (chatHistory == null) return;
        chatHistory.setExtendData(extendData);
        LogUtils.i("tester", "updateExtendData: " + chatHistory);
        saveChatHistorySafe(chatHistory);
    }

    /**
     * A plain update: no insert fallback and no change to the search table, unlike
     * saveChatHistorySafe.
     */
    public void updateChatHistory(ChatHistory chatHistory) {
        daoSession.getChatHistoryDao().update(chatHistory);
    }

    /**
     * A null id returns null without a query. Otherwise the row is looked up by id, and null is
     * returned when it is absent or the query fails.
     */
    @Nullable
    public ChatHistory getById(Long historyId) {
        if (historyId == null) {
            return null;
        }
        QueryBuilder<ChatHistory> queryBuilder = daoSession.getChatHistoryDao().queryBuilder();
        queryBuilder.where(ChatHistoryDao.Properties.Id.eq(historyId));
        List<ChatHistory> list = null;
        try {
            list = queryBuilder.limit(1).build().list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Finds a user's row by stanza id on the current server. The second where() call adds its
     * condition with AND. A blank id returns null. A query-builder failure falls back to the same
     * lookup in raw SQL.
     */
    @Nullable
    public ChatHistory getChatHistoryByMessageId(String userName, @Nullable String messageId) {
        if (StringUtils.isNotBlank(messageId)) {
            final String companyId = String.valueOf(chatServerService.getCurrentChatServerId());
            QueryBuilder<ChatHistory> chatHistoryQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();
            chatHistoryQueryBuilder
                    .where(
                            chatHistoryQueryBuilder.and(
                                    ChatHistoryDao.Properties.UserName.eq(userName),
                                    ChatHistoryDao.Properties.StanzaId.eq(messageId)
                            ))
                    .where(ChatHistoryDao.Properties.FromCompanyId.eq(companyId))
            ;
            List<ChatHistory> list = null;
            try {
                list = chatHistoryQueryBuilder.limit(1).build().list();
                return list != null && list.size() > 0 ? list.get(0) : null;
            } catch (Exception e) {
                LogUtils.e(TAG, e);
                return getChatHistoryByMessageIdWithRawQuery(userName, messageId, companyId);
            }

        } else {
            return null;
        }
    }

    /**
     * Raw SQL form of the lookup above. Returns null when no row matches or reading fails.
     */
    public ChatHistory getChatHistoryByMessageIdWithRawQuery(String userName, String messageId, String companyId) {
        String sql = "select * from CHAT_HISTORY"
                        + " where " + ChatHistoryDao.Properties.UserName.columnName + "=?"
                        + " and " + ChatHistoryDao.Properties.StanzaId.columnName + "=?"
                        + " and " + ChatHistoryDao.Properties.FromCompanyId.columnName + "=? "
                        + " limit 1";
        Cursor cursor = daoSession.getChatHistoryDao().getDatabase().rawQuery(sql, new String[]{
                String.valueOf(userName), String.valueOf(messageId), String.valueOf(companyId)});
        ChatHistory chatHistory = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    chatHistory = daoSession.getChatHistoryDao().readEntity(cursor, 0);
                    return chatHistory;
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            } finally {
                CommonUtils.closeSafe(cursor);
            }
        }
        return null;
    }

    /**
     * Duplicate check by user, stanza id and target, across all servers, using raw SQL. True when
     * at least one row exists; failures count as not received. The result is logged either way.
     */
    public synchronized boolean hasReceivedFromDBWithRawQuery(String userName, String messageId, String target) {
        boolean result = false;
        String sql = "select * from CHAT_HISTORY"
                        + " where " + ChatHistoryDao.Properties.UserName.columnName + "=?"
                        + " and " + ChatHistoryDao.Properties.StanzaId.columnName + "=?"
                        + " and " + ChatHistoryDao.Properties.Target.columnName + "=? "
                        + " limit 1";
        Cursor cursor = daoSession.getChatHistoryDao().getDatabase().rawQuery(sql, new String[]{
                String.valueOf(userName), String.valueOf(messageId), String.valueOf(target)});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    result = true;
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            } finally {
                CommonUtils.closeSafe(cursor);
            }
        }
        SmackGroupMsgReceiveLog.getInstance().appendHasReceiveDataBaseLog(userName, messageId, target, result);
        return result;
    }

    /**
     * Same duplicate check through a query-builder count. A failure is logged and gives false.
     */
    public synchronized boolean hasReceivedFromDB(String userName, String messageId, String target) {
        boolean result = false;
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();
        chatHistoryQueryBuilder
                .where(
                        chatHistoryQueryBuilder.and(
                                ChatHistoryDao.Properties.UserName.eq(userName),
                                ChatHistoryDao.Properties.StanzaId.eq(messageId),
                                ChatHistoryDao.Properties.Target.eq(target)

                        ));
        try {
            long count = chatHistoryQueryBuilder.count();
            if (count > 0) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        SmackGroupMsgReceiveLog.getInstance().appendHasReceiveDataBaseLog(userName, messageId, target, result);
        return result;
    }

    /**
     * Short form with no create time, so only the status can change.
     */
    @Nullable
    private ChatHistory sendFeedback(final XMPPAccount account, final String stanzaId
            , final boolean sent) {
        return sendFeedback(account, stanzaId, sent, null);
    }

    /**
     * Applies a send result to the user's row with that stanza id: the status becomes send_success
     * or send_fail, and the row is saved only when the status changes. A positive createTime
     * replaces the create time, but only together with a status change. Returns the row, changed
     * or not, or null when none is found or the query fails.
     */
    @Nullable
    private ChatHistory sendFeedback(final XMPPAccount account, final String stanzaId
            , final boolean sent, final Long createTime) {
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = daoSession.getChatHistoryDao()
                .queryBuilder();

        WhereCondition whereCononds = chatHistoryQueryBuilder.and(
                ChatHistoryDao.Properties.UserName.eq(account.getUserName()),
                ChatHistoryDao.Properties.StanzaId.eq(stanzaId)
        );
        List<ChatHistory> list = null;
        try {
            list = chatHistoryQueryBuilder
                    .where(whereCononds)
                    .limit(1)
                    .list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        if (list != null && list.size() > 0) {
            ChatHistory chatHistory = list.get(0);
            IMMessageStatus status = sent
                    ? IMMessageStatus.send_success
                    : IMMessageStatus.send_fail;
            if (!status.equals(chatHistory.getImMessageStatus())) {
                chatHistory.setImMessageStatus(status);
                if (createTime != null && createTime > 0) {
                    chatHistory.setCreateTime(new Date(createTime));
                }
                saveChatHistorySafe(chatHistory);
            }
            return chatHistory;
        } else {
            return null;
        }
    }

    /**
     * Marks the message sent and keeps its create time.
     */
    @Nullable
    public ChatHistory sendSucceed(XMPPAccount account, String stanzaId) {
        ChatHistory chatHistory = sendFeedback(account, stanzaId, true);
        return chatHistory;
    }

    /**
     * Marks the message sent and, when the status changes, stores the given positive create time.
     */
    @Nullable
    public ChatHistory sendSucceed(XMPPAccount account, String stanzaId, Long createTime) {
        ChatHistory chatHistory = sendFeedback(account, stanzaId, true, createTime);
        return chatHistory;
    }

    /**
     * Marks the message failed and keeps its create time.
     */
    @Nullable
    public ChatHistory sendFailed(XMPPAccount account, String stanzaId) {
        ChatHistory chatHistory = sendFeedback(account, stanzaId, false);
        return chatHistory;
    }

    /**
     * Returns every row of the account still in the created state, across all conversations and
     * servers. A failure gives an empty list.
     */
    public List<ChatHistory> getSendingChatHistories(XMPPAccount account) {
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = daoSession.getChatHistoryDao()
                .queryBuilder();

        WhereCondition whereCononds = chatHistoryQueryBuilder.and(
                ChatHistoryDao.Properties.UserName.eq(account.getUserName()),
                ChatHistoryDao.Properties.ImMessageStatus.eq(IMMessageStatus.created)
        );
        try {
            List<ChatHistory> list = chatHistoryQueryBuilder.where(whereCononds).list();
            return list;
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return new ArrayList<>();
        }

    }

    /**
     * Stores a robot tip, guarded by the "saveImRobotTip" flag. With the flag set and no call, it
     * only ensures the robot conversation exists and returns false. A call made before any tip was
     * ever saved returns false. Without a call, if both the conversation and a robot-to-me history
     * already exist, it returns false. Otherwise the tip is stored with unread raised and true is
     * returned.
     */
    public boolean saveImRobotTip(String data, final String userName, int cententId, boolean isCalling) {
        boolean iminit = keyValueDao.getBoolean("saveImRobotTip", false);
        User currentUser = UserService.getInstance().getCurrentUser();
        String target = currentUser.getImRobotNameAtDomain();
        if (iminit && !isCalling) {
            createChatConversation(target, currentUser.getImRobotName());
            return false;
        }
        //点击语音或者视频不操作记录值
        if (isCalling && !iminit) {
            return false;
        }
        JSONObject jsonObject = JSONConstructor.builder()
                .put("content", data)
                .put("type", "richText")
                .build();

        LogUtils.d(TAG, "saveImRobotTip: " + target + " content:" + data);
        String myUserName = currentUser.getUserAtDomain();
        // When the user has no robot address, "_" followed by the user's own address is used as
        // the target.
        if (TextUtils.isEmpty(target)) {
            target = "_" + myUserName;
        }


        QueryBuilder<ChatConversation> conversationQueryBuilder = daoSession.getChatConversationDao().queryBuilder();
        WhereCondition whereCond = conversationQueryBuilder.and(
                ChatConversationDao.Properties.UserName.eq(currentUser.getImUser()),
                ChatConversationDao.Properties.CompanyId.eq(String.valueOf(currentUser.getChatServerId())),
                ChatConversationDao.Properties.Target.eq(target)
        )
        ;
        // count1 tells whether the robot conversation exists. count2 tells whether the robot ever
        // sent me history on this server. The early return needs both.
        long count1 = conversationQueryBuilder.where(whereCond)
                .count();

        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();
        chatHistoryQueryBuilder.where(
                chatHistoryQueryBuilder.and(
                        ChatHistoryDao.Properties.FromCompanyId.eq(String.valueOf(currentUser.getChatServerId())),
                        ChatHistoryDao.Properties.To.eq(myUserName),
                        ChatHistoryDao.Properties.From.eq(target)
                )
        );
        long count2 = 0;
        try {
            count2 = chatHistoryQueryBuilder.count();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        if (count1 != 0 && count2 != 0 && !isCalling) {
            return false;
        } else {
            long time = SystemTimeService.getInstance().getAppccSystemTime();
            String stanzaId = StanzaIdUtil.newStanzaId();
            // The content is wrapped as rich text and passed through TextExtendDataParser, so the
            // tip carries the same extend-data layout as a normal message.
            String extendData = TextExtendDataParser.getInstance().getMessageExtras(time, MessageType.normal, null, jsonObject);
            Date createTime = new Date(time);
            ChatHistory chatHistory = new ChatHistory();
            chatHistory.setUserName(currentUser.getImUser());
            chatHistory.setDomain(currentUser.getImDomain());
            chatHistory.setUserAtDomain(myUserName);
            chatHistory.setTarget(target);
            chatHistory.setTargetNickName(userName);
            chatHistory.setTo(myUserName);
            chatHistory.setFrom(target);
            // cententId picks the body: 1 is the welcome text, 2 is the second welcome (with a
            // separate text for a public-version user without a company), and 3 is the call tip.
            // Any other value leaves the body unset.
            if(cententId==1){
                chatHistory.setBody(XiaohuiApp.getApp().getString(R.string.xiaohui_im_robot_welcome));
            }else if(cententId==2){
                //公有版本后台配置的公有版没有加入公司时的全局变量
                if(UserService.getInstance().getCurrentUser().isPublicVersionAndHaveNoCompany()){
                    chatHistory.setBody(XiaohuiApp.getApp().getString(R.string.xiaohui_im_robot_welcom_secend_nojoin));
                }else {
                    chatHistory.setBody(XiaohuiApp.getApp().getString(R.string.xiaohui_im_robot_welcom_secend));
                }
            }else if (cententId == 3) {
                chatHistory.setBody(XiaohuiApp.getApp().getString(R.string.calling_tips));
            }
            chatHistory.setCreateTime(createTime);
            chatHistory.setLocalTime(createTime);
            chatHistory.setExtendData(extendData);
            chatHistory.setChatType(ChatType.user);
            chatHistory.setImMessageStatus(IMMessageStatus.receive_success);
            chatHistory.setStanzaId(stanzaId);
            chatHistory.setFromAvatar(currentUser.getImRobotAvatar());
            chatHistory.setFromCompanyId(String.valueOf(currentUser.getChatServerId()));
            chatHistory.setFromXhId(currentUser.getXiaohuiHao());
            chatHistory.setMessageType(MessageType.normal);
            saveAndUpdateConversation(chatHistory, true);
            // The flag is saved only after the save returns. If saveAndUpdateConversation throws,
            // the flag stays unset and a later call tries again.
            keyValueDao.save("saveImRobotTip", true);
            // The event is posted without a target address.
            EventBus.getDefault().post(new QuitOrDismissGroupEvent());

            LogUtils.d(TAG, "...2....saveImRobotTip.. finished");
            return true;
        }
    }

    /**
     * Removes the cobot conversation when the current server has no cobot URL, and ensures it
     * exists otherwise.
     */
    public void checkIsNeedImCobot() {
        String cobotUrl = ChatServerService.getInstance().getCurrentChatServer().getCobotUrl();
        if (TextUtils.isEmpty(cobotUrl)) {
            deleteConversationByTarget(UserService.getInstance().getCurrentUser().getImUser(),
                    UserService.getInstance().getCurrentUser().getImCobotNameAtDomain(),
                    UserService.getInstance().getCurrentUser().getChatServerId());
        } else {
            saveImCobotTip();
        }
    }

    /**
     * Ensures the robot conversation exists, using the robot's display name as its nickname.
     */
    public void AddImRobot() {
        createChatConversation(UserService.getInstance().getCurrentUser().getImRobotNameAtDomain(),
                UserService.getInstance().getCurrentUser().getImRobotName());
    }

    /**
     * Uses the cobot's at-domain address both as the target and as the nickname of a newly created
     * conversation.
     */
    public void saveImCobotTip() {
        createChatConversation(UserService.getInstance().getCurrentUser().getImCobotNameAtDomain(),
                UserService.getInstance().getCurrentUser().getImCobotNameAtDomain());
    }

    /**
     * Does nothing without a cobot URL. Otherwise it sets the cobot conversation's title to data
     * and bumps its date, creating a pinned row with nickname "cobot" when none exists.
     * insertOrReplace then covers both cases, and an update event is posted.
     */
    public void updateImCobotTip(String data) {
        String cobotUrl = ChatServerService.getInstance().getCurrentChatServer().getCobotUrl();
        if (TextUtils.isEmpty(cobotUrl)) {
            return;
        }
        String target = UserService.getInstance().getCurrentUser().getImCobotNameAtDomain();
        User currentUser = UserService.getInstance().getCurrentUser();
        String companyId = String.valueOf(currentUser.getChatServerId());
        QueryBuilder<ChatConversation> chatConversationQueryBuilder = daoSession.getChatConversationDao().queryBuilder();
        chatConversationQueryBuilder.where(
                chatConversationQueryBuilder.and(
                        ChatConversationDao.Properties.UserName.eq(currentUser.getImUser()),
                        ChatConversationDao.Properties.Target.eq(target),
                        ChatConversationDao.Properties.CompanyId.eq(companyId)
                )
        );
        List<ChatConversation> list = chatConversationQueryBuilder.limit(1).build().list();
        ChatConversation chatConversation;
        if (list != null && list.size() > 0) {
            chatConversation = list.get(0);
            chatConversation.setCoupleConversationTitle(data);
        } else {
            chatConversation = new ChatConversation();
            chatConversation.setId(null);
            chatConversation.setCompanyId(companyId);
            chatConversation.setChatType(ChatType.user);
            chatConversation.setTarget(target);
            chatConversation.setTargetNickName("cobot");
            chatConversation.setUserName(currentUser.getImUser());
            chatConversation.setCoupleConversationTitle(data);
            chatConversation.setTop(true);
        }
        chatConversation.setLatestMessageDate(new Date(System.currentTimeMillis()));
        daoSession.getChatConversationDao().insertOrReplace(chatConversation);
        UpdateConversationEvent updateConversationEvent = new UpdateConversationEvent();
        updateConversationEvent.setTargetAtDomain(target);
        EventBus.getDefault().post(updateConversationEvent);
    }

    /**
     * Always inserts a scan-update tip from the robot, with no flag or duplicate check, and
     * returns true. The same "_" + own address fallback applies when the robot address is empty.
     */
    public boolean saveScanUpdateAppTip(String data, final String userName) {

        JSONObject jsonObject = JSONConstructor.builder()
                .put("content", data)
                .put("type", "scan_update")
                .put("data-type", "scan_update")
                .build();


        User currentUser = UserService.getInstance().getCurrentUser();
        String target = currentUser.getImRobotNameAtDomain();
        LogUtils.d("dev", "..robotAtDomain... : : " + target);
        String myUserName = currentUser.getUserAtDomain();
        if (TextUtils.isEmpty(target)) {
            target = "_" + myUserName;
        }

        long time = SystemTimeService.getInstance().getAppccSystemTime();
        String stanzaId = StanzaIdUtil.newStanzaId();
        Date createTime = new Date(time);
        ChatHistory chatHistory = new ChatHistory();
        chatHistory.setUserName(currentUser.getImUser());
        chatHistory.setDomain(currentUser.getImDomain());
        chatHistory.setUserAtDomain(myUserName);
        chatHistory.setTarget(target);
        chatHistory.setTargetNickName(userName);
        chatHistory.setTo(myUserName);
        chatHistory.setFrom(target);
        chatHistory.setBody(XiaohuiApp.getApp().getString(R.string.xiaohui_im_robot_scan_update_tip));
        chatHistory.setCreateTime(createTime);
        chatHistory.setLocalTime(createTime);
        // Stored as the raw JSON with both type keys, rather than through TextExtendDataParser as
        // the other tips are.
        chatHistory.setExtendData(jsonObject.toString());
        chatHistory.setChatType(ChatType.user);
        chatHistory.setImMessageStatus(IMMessageStatus.receive_success);
        chatHistory.setStanzaId(stanzaId);
        chatHistory.setFromAvatar(currentUser.getImRobotAvatar());
        chatHistory.setFromCompanyId(String.valueOf(currentUser.getChatServerId()));
        chatHistory.setFromXhId(currentUser.getXiaohuiHao());
        chatHistory.setMessageType(MessageType.normal);
        saveAndUpdateConversation(chatHistory, true);
        EventBus.getDefault().post(new QuitOrDismissGroupEvent());
        LogUtils.d("dev", "...2....saveImRobotTip.. finished");

        return true;
    }

    /**
     * Adds an intro tip only when the user has no conversation with that target on the current
     * server. The row is stored as a tip and does not raise the unread count.
     */
    public void saveEmbedmentTip(String data, final String username, String avatar, String targetNickName) {
        User currentUser = UserService.getInstance().getCurrentUser();
        List<ChatConversation> chatconversation = conversationDao.getChatConversations(currentUser.getImUser(), currentUser.getChatServerId(), username);
        if (chatconversation == null || chatconversation.size() == 0) {
            JSONObject jsonObject = JSONConstructor.builder()
                    .put("type", "embedment")
                    .build();

            String myUserName = currentUser.getUserAtDomain();

            long time = SystemTimeService.getInstance().getAppccSystemTime();
            String stanzaId = StanzaIdUtil.newStanzaId();
            String extendData = TextExtendDataParser.getInstance().getMessageExtras(time, MessageType.normal, null, jsonObject);
            Date createTime = new Date(time);
            ChatHistory chatHistory = new ChatHistory();
            chatHistory.setUserName(currentUser.getImUser());
            chatHistory.setDomain(currentUser.getImDomain());
            chatHistory.setUserAtDomain(myUserName);
            chatHistory.setTarget(username);
            chatHistory.setTargetNickName(targetNickName);
            chatHistory.setTo(myUserName);
            chatHistory.setFrom(username);
            chatHistory.setBody(data);
            chatHistory.setCreateTime(createTime);
            chatHistory.setLocalTime(createTime);
            chatHistory.setExtendData(extendData);
            chatHistory.setChatType(ChatType.user);
            chatHistory.setImMessageStatus(IMMessageStatus.receive_success);
            chatHistory.setStanzaId(stanzaId);
            chatHistory.setFromAvatar(avatar);
            chatHistory.setFromCompanyId(String.valueOf(currentUser.getChatServerId()));
            chatHistory.setMessageType(MessageType.tip);
            saveAndUpdateConversation(chatHistory, false);
        }
    }

    /**
     * Builds one entry per conversation that has at least one local file, thumbnail or image on
     * disk. Each entry holds the file details and a summed size. Groups get up to nine member
     * avatars and chat type 0; one-to-one, consulter and servant-group conversations get chat type
     * 1 and their icon. An empty user name or no conversations gives an empty list.
     */
    public List<DFACInfo> getConversationList(User user, String userName, String currentUserImName, long chatServerId, String userImDomain) {

        if (TextUtils.isEmpty(userName))
            return new ArrayList<>();
        List<Conversation> conversations = ConversationService.getInstance().getConversations(user, false, userName, chatServerId);
        if (CommonUtils.isListEmpty(conversations)) {
            return new ArrayList<>();
        }
        LogUtils.i(TAG1, "conversations.Size------" + conversations.size());
        List<DFACInfo> dfacInfos = new ArrayList<>();
        for (Conversation conversation : conversations) {
            DFACInfo dfac = new DFACInfo();
            if (conversation instanceof GroupConversation) {
                dfac.imgUrls = chatRoomDao.getFirst9MembersAvatars(currentUserImName, conversation.getTargetAtDomain());
                dfac.chatType = 0;
            } else if (conversation instanceof CoupleConversation || conversation instanceof UserConsulterConversation || conversation instanceof ServantGroupConversation) {
                dfac.chatType = 1;
                dfac.imgPath = conversation.getIconUrl();
            }
            dfac.name = conversation.getTitle();
            dfac.userDomain = userImDomain;
            dfac.targetAtDomain = conversation.getTargetAtDomain();
            dfac.userAtDomain = currentUserImName;
            List<ChatHistory> chatHistories = getChatHistory(userName, String.valueOf(chatServerId), conversation.getTargetAtDomain());
            if (!CommonUtils.isListEmpty(chatHistories)) {
                dfac.fileInfos = new ArrayList<>();
                boolean isAdd = false;
                for (ChatHistory chatHistory : chatHistories) {
                    // One file entry can hold a file, a thumbnail and an image from the same
                    // message. It is added when any of the three exists on disk.
                    boolean isAddHis = false;
                    DFFileInfo fileInfo = new DFFileInfo();
                    if (FileUtils.isFile(chatHistory.getLocalFilePath())) {
                        fileInfo.fromName = chatHistory.getTargetNickName();
                        fileInfo.setFilePath(chatHistory.getLocalFilePath());
                        isAddHis = true;
                    }

                    if (FileUtil.isfile(chatHistory.getLocalThumbImagePath())) {
                        fileInfo.localThumbPath = chatHistory.getLocalThumbImagePath();
                        isAddHis = true;
                    }
                    if (FileUtil.isfile(chatHistory.getLocalImagePath())) {
                        fileInfo.localImgPath = chatHistory.getLocalImagePath();
                        isAddHis = true;
                    }
                    if (isAddHis) {
                        isAdd = true;
                        dfac.fileInfos.add(fileInfo);
                        dfac.size += fileInfo.size;
                    }

                }
                // Conversations without any local file are left out of the result.
                if (isAdd)
                    dfacInfos.add(dfac);
            }

        }
        return dfacInfos;
    }

    /**
     * Returns a whole conversation newest first for the given server id string. A builder failure
     * falls back to raw SQL.
     */
    public List<ChatHistory> getChatHistory(String userName, String companyId, String target) {

        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();
        WhereCondition whereCond = chatHistoryQueryBuilder.and(
                ChatHistoryDao.Properties.UserName.eq(userName),
                ChatHistoryDao.Properties.Target.eq(target),
                ChatHistoryDao.Properties.FromCompanyId.eq(companyId)
        );
        chatHistoryQueryBuilder.where(whereCond);

        chatHistoryQueryBuilder.orderDesc(ChatHistoryDao.Properties.CreateTime);

        List<ChatHistory> list = null;
        try {
            list = chatHistoryQueryBuilder.build().list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            list = getChatHistorysWithRawQuery(userName, companyId, target);
        }
        return list;
    }

    /**
     * Builds the raw query step by step. A null companyId or target drops that filter, as
     * getChatByUsernameCompany relies on for the target. The result is an empty list when nothing
     * matches or reading fails.
     */
    public List<ChatHistory> getChatHistorysWithRawQuery(String userName, String companyId, String target) {
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("select * from CHAT_HISTORY ");
        sql.append("where ");
        sql.append(ChatHistoryDao.Properties.UserName.columnName);
        sql.append("=? ");
        args.add(String.valueOf(userName));
        if (companyId != null) {
            sql.append("and ");
            sql.append(ChatHistoryDao.Properties.FromCompanyId.columnName);
            sql.append("=? ");
            args.add(companyId);
        }
        if (target != null) {
            sql.append("and ");
            sql.append(ChatHistoryDao.Properties.Target.columnName);
            sql.append("=? ");
            args.add(target);
        }
        sql.append("order by ");
        sql.append(ChatHistoryDao.Properties.CreateTime.columnName);
        sql.append(" DESC ");

        Cursor cursor = daoSession.getChatHistoryDao().getDatabase().rawQuery(sql.toString(), args.toArray(new String[0]));
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    List<ChatHistory> chatHistories = new ArrayList<>();
                    do {
                        ChatHistory chatHistory = getDaoSession().getChatHistoryDao().readEntity(cursor, 0);
                        chatHistories.add(chatHistory);
                    } while (cursor.moveToNext());
                    return chatHistories;
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            } finally {
                CommonUtils.closeSafe(cursor);
            }
        }
        return new ArrayList<>();
    }

    /**
     * Deletes the file, image and thumbnail on disk and nulls the three paths on the object only.
     * Persisting the change is up to the caller.
     */
    public void deleteAllLocalFile(ChatHistory chatHistory) {
        String filePath = chatHistory.getLocalFilePath();
        deleteLocalFile(filePath);
        chatHistory.setLocalFilePath(null);

        String imagePath = chatHistory.getLocalImagePath();
        deleteLocalFile(imagePath);
        chatHistory.setLocalImagePath(null);

        String thumbPath = chatHistory.getLocalThumbImagePath();
        deleteLocalFile(thumbPath);
        chatHistory.setLocalThumbImagePath(null);
    }

    /**
     * Empty paths and missing files are skipped. The delete result is only logged.
     */
    private void deleteLocalFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                LogUtils.d(TAG, "withdraw local file " + path + ", result:" + file.delete());
            }
        }
    }

    /**
     * Pins every conversation row for this target.
     */
    public void setTopForCurrentAccount(String currentUserName, String target, long chatServerId) {
        setTopOrNotForCurrentAccount(currentUserName, target, chatServerId, true);
    }

    /**
     * Updates only rows whose pin state differs. The save and cache reset happen only when at
     * least one row changed.
     */
    private void setTopOrNotForCurrentAccount(String currentUserName, String target, long chatServerId, boolean topOrNot) {
        List<ChatConversation> chatConversations = conversationDao.getChatConversations(currentUserName, chatServerId, target);
        if (chatConversations != null && chatConversations.size() > 0) {
            List<ChatConversation> isNeedList = new ArrayList<>();
            for (ChatConversation conversation : chatConversations) {
                boolean isNeed = false;
                if (conversation.getTop() != topOrNot) {
                    isNeed = true;
                    conversation.setTop(topOrNot);
                }
                if (isNeed) {
                    isNeedList.add(conversation);
                }
            }
            if (isNeedList.size() > 0) {
                daoSession.getChatConversationDao().saveInTx(isNeedList);
                resetChatConversationCache();
            }
        }
    }

    /**
     * Unpins every conversation row for this target.
     */
    public void cancelTopForCurrentAccount(String currentUserName, String target, long chatServerId) {
        setTopOrNotForCurrentAccount(currentUserName, target, chatServerId, false);
    }

    // the i-th latest received, sent or withdrawn history (counting from 1)
    @Nullable
    public ChatHistory getOldestUnreadChatHistory(String userName, String target, long companyId,int i) {
        // i below 1 is treated as 1 and then turned into a zero-based offset, so i = 3 skips the
        // two newest qualifying rows and returns the third. unique() on a limit-1 query returns
        // null when the offset runs past the last row.
        if (i < 1) {
            i = 1;
        }
        i--;
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();
        WhereCondition whereCond = ChatHistoryDao.Properties.ImMessageStatus.in(IMMessageStatus.receive_success, IMMessageStatus.send_success, IMMessageStatus.withdrawed);
        ChatHistory whichChat = chatHistoryQueryBuilder.where(
                chatHistoryQueryBuilder.and(
                        ChatHistoryDao.Properties.UserName.eq(userName),
                        ChatHistoryDao.Properties.Target.eq(target),
                        ChatHistoryDao.Properties.FromCompanyId.eq(String.valueOf(companyId)),
                        whereCond
                )
        )
                .orderDesc(ChatHistoryDao.Properties.CreateTime)
                .offset(i)
                .limit(1)
                .build()
                .unique();

        return whichChat;
    }

    /**
     * 重置Dao使用的缓存数据
     */
    public void resetAllDaoCache() {
        chatRoomDao.resetRoomMembersCache();
        contactDao.resetContactsCache();
        resetChatConversationCache();
        // Received-message keys are forgotten as well, so checkReceivedMessage answers false for
        // every message until new ones are recorded.
        resetReceivedMessageKey();
    }

    /**
     * Deletes every history of the user on the given server one row at a time through the DAO.
     */
    public void delectMsgFroDeviceManage(String userName, String companyId) {
        List<ChatHistory> chatByUsernamecompany = getChatByUsernameCompany(userName, companyId);
        for (ChatHistory chatHistory : chatByUsernamecompany) {
            daoSession.getChatHistoryDao().delete(chatHistory);
        }
    }


    /**
     * Returns all history of one user on one server, newest first. A builder failure falls back to
     * raw SQL with no target filter.
     */
    public List<ChatHistory> getChatByUsernameCompany(String userName, String companyId) {

        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();
        WhereCondition whereCond = chatHistoryQueryBuilder.and(
                ChatHistoryDao.Properties.UserName.eq(userName),
                ChatHistoryDao.Properties.FromCompanyId.eq(String.valueOf(companyId))
        );
        chatHistoryQueryBuilder.where(whereCond);

        chatHistoryQueryBuilder.orderDesc(ChatHistoryDao.Properties.CreateTime);

        List<ChatHistory> list = null;
        try {
            list = chatHistoryQueryBuilder.build().list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            list = getChatHistorysWithRawQuery(userName, companyId, null);
        }
        return list;
    }

    /**
     * Returns the position of realMessageId in the conversation counted from the newest row, so
     * the newest row is 0. For example, with rows [m9, m8, m7], m7 gives 2. An empty id or a
     * message not stored locally gives null.
     */
    public Long getHistoryEssenceIndex(String userName, String companyId, String target, String realMessageId) {
        if (TextUtils.isEmpty(realMessageId)) {
            return null;
        }
        List<ChatHistory> list = getChatHistory(userName, companyId, target);
        int size = list.size();
        Long index = null;
        for (int i = 0; i < size; i++) {
            ChatHistory chatHistory = list.get(i);
            if (chatHistory.getStanzaId().equals(realMessageId)) {
                index = (long) i;
                break;
            }
        }
        return index;
    }

    /**
     * Same position lookup as getHistoryEssenceIndex, for the current user on the current server.
     */
    public Long getTargetHistoryIndex(String messageId, String target) {
        if (TextUtils.isEmpty(messageId)) {
            return null;
        }
        String userName = UserService.getInstance().getCurrentUser().getImUser();
        long companyId = chatServerService.getCurrentChatServerId();
        List<ChatHistory> list = getChatHistory(userName, companyId + "", target);
        int size = list.size();
        Long index = null;
        for (int i = 0; i < size; i++) {
            ChatHistory chatHistory = list.get(i);
            if (chatHistory.getStanzaId().equals(messageId)) {
                index = (long) i;
                break;
            }
        }
        return index;
    }

    /**
     * The destroy helper returns the list of histories it removed.
     */
    public List<ChatHistory> delDestoryMsgChat() {
        return destroyMsgDao.delDestoryMsgChat();
    }

    /**
     * Moves every one-to-one history with convertImUserName into the room. Each row gets the room
     * as its target, the group chat type and multi-chat type "0". All rows are written in one
     * batch update.
     */
    public void convertCoupleToMultiChat(String roomName, String convertImUserName) {
        User currentUserInfo = UserService.getInstance().getCurrentUser();
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();
        List<ChatHistory> list = chatHistoryQueryBuilder.where(chatHistoryQueryBuilder.and(
                ChatHistoryDao.Properties.UserName.eq(currentUserInfo.getImUser()),
                ChatHistoryDao.Properties.Target.eq(convertImUserName + "@chat.example")
        )).build().forCurrentThread().list();
        for (ChatHistory chatHis : list) {
            chatHis.setTarget(roomName);
            chatHis.setChatType(ChatType.group);
            chatHis.setMultiChatType("0");
        }
        daoSession.getChatHistoryDao().updateInTx(list);
    }

    /**
     * Deletes the room and its conversation, then deletes its histories with multi-chat type 1 or
     * -1. The remaining histories are turned back into a one-to-one chat with deleteUser. That
     * user's messages become received, and all others are rewritten as sent by me. The newest
     * converted row then rebuilds the conversation, and update events are posted for the room and
     * with a null target.
     */
    public void deleteM20Chat(String roomName, String deleteUser) {
        deleteChatRoom(roomName);
        User currentUserInfo = UserService.getInstance().getCurrentUser();
        deleteConversationByTarget(currentUserInfo.getImUser(), roomName, currentUserInfo.getChatServerId());
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();

        chatHistoryQueryBuilder.where(chatHistoryQueryBuilder.and(
                ChatHistoryDao.Properties.UserName.eq(currentUserInfo.getImUser()),
                ChatHistoryDao.Properties.Target.eq(roomName),
                ChatHistoryDao.Properties.MultiChatType.in(1, -1)
        )).buildDelete().executeDeleteWithoutDetachingEntities();
        chatHistoryQueryBuilder = daoSession.getChatHistoryDao().queryBuilder();
        List<ChatHistory> list = chatHistoryQueryBuilder.where(chatHistoryQueryBuilder.and(
                ChatHistoryDao.Properties.UserName.eq(currentUserInfo.getImUser()),
                ChatHistoryDao.Properties.Target.eq(roomName)
        )).orderDesc(ChatHistoryDao.Properties.CreateTime).list();
        String newTargetName = deleteUser + "@chat.example";
        for (ChatHistory chatHis : list) {
            // Rows from the remaining user keep their sender. Every other row gets my address, my
            // true name and my mobile as sender data.
            if (chatHis.getFrom().equals(newTargetName)) {
                chatHis.setImMessageStatus(IMMessageStatus.receive_success);
            } else {
                chatHis.setFrom(chatHis.getUserAtDomain());
                chatHis.setTargetNickName(currentUserInfo.getTrueName());
                chatHis.setFromXhId(currentUserInfo.getMobile());
                chatHis.setImMessageStatus(IMMessageStatus.send_success);
            }
            chatHis.setChatType(ChatType.user);
            chatHis.setTarget(newTargetName);
            chatHis.setMultiChatType(null);
        }
        daoSession.getChatHistoryDao().updateInTx(list);
        saveAndUpdateConversation(list.get(0), false);
        ConversationService.getInstance().postUpdateConversationEvent(roomName);
        ConversationService.getInstance().postUpdateConversationEvent(null);
    }

    /**
     * Read-receipt saves and updates below forward unchanged to the reader-side and sender-side
     * helpers.
     */
    public void saveReaderOfReader(ReaderOfReaderEntity readerOfReader) {
        readerOfReaderDao.saveReaderOfReader(readerOfReader);
    }

    public void saveReaderOfSender(ReaderOfSenderEntity readerOfSender) {
        readerOfSenderDao.saveReaderOfSender(readerOfSender);
    }

    public void updateReaderOfReader(List<ReaderOfReaderEntity> readerOfReader) {
        readerOfReaderDao.updateReaderOfReader(readerOfReader);
    }

    public void updateReaderOfReader(ReaderOfReaderEntity readerOfReader) {
        readerOfReaderDao.updateReaderOfReader(readerOfReader);
    }

    /**
     * Scoped to the current user's address and server. Returns the first matching reader-side
     * record, or null.
     */
    public ReaderOfReaderEntity getReadOfReaderByMsgId(String msgId) {
        User currentUser = UserService.getInstance().getCurrentUser();
        List<ReaderOfReaderEntity> readOfReader = readerOfReaderDao.checkReadOfReader(currentUser.getUserAtDomain(), currentUser.getChatServerId(), msgId);
        if (ListUtils.isEmpty(readOfReader)) {
            return null;
        }
        return readOfReader.get(0);
    }

    /**
     * A null record is ignored.
     */
    public void removeReaderOfReaderMsg(ReaderOfReaderEntity readOfReader) {
        if (readOfReader == null) {
            return;
        }
        readerOfReaderDao.removeReaderOfReaderMsg(readOfReader);
    }

    public ReaderOfSenderEntity getReadOfSenderByMsgId(String msgId) {
        return getReadOfSenderByMsgId(UserService.getInstance().getCurrentUser(), msgId);
    }

    /**
     * A null user gives null. Otherwise the first sender-side record for the user's address,
     * server and message is returned.
     */
    public ReaderOfSenderEntity getReadOfSenderByMsgId(User currentUser, String msgId) {
        if (currentUser == null) {
            return null;
        }
        List<ReaderOfSenderEntity> readOfSender = readerOfSenderDao.checkReadOfSender(currentUser.getUserAtDomain(), currentUser.getChatServerId(), msgId);
        if (ListUtils.isEmpty(readOfSender)) {
            return null;
        }
        return readOfSender.get(0);
    }

    public void updateReaderOfSender(List<ReaderOfSenderEntity> readerOfSender) {
        readerOfSenderDao.updateReaderOfSenders(readerOfSender);
    }

    public void updateReaderOfSender(ReaderOfSenderEntity readerOfSender) {
        readerOfSenderDao.updateReaderOfSenders(readerOfSender);
    }

    /**
     * A null record is ignored.
     */
    public void removeReaderOfSenderMsg(ReaderOfSenderEntity readOfSender) {
        if (readOfSender == null) {
            return;
        }
        readerOfSenderDao.removeReaderOfSenderMsg(readOfSender);
    }

    /**
     * Returns an empty list without querying when the address is empty or the server id is null.
     */
    public List<ReaderIQBean> getNeedReSendHistory(String userAtDomain, Long chatSerId) {
        if (TextUtils.isEmpty(userAtDomain) || chatSerId == null) {
            return new ArrayList<>();
        }
        return readerOfReaderDao.getNeedReSendHistory(userAtDomain, chatSerId);
    }

    /**
     * Same guard as the overload above, with the row limit passed through to the helper.
     */
    public List<ReaderIQBean> getNeedReSendHistory(String userAtDomain, Long currentChatServerId, int limit) {
        if (TextUtils.isEmpty(userAtDomain) || currentChatServerId == null) {
            return new ArrayList<>();
        }
        return readerOfReaderDao.getNeedReSendHistory(userAtDomain, currentChatServerId, limit);
    }

    /**
     * Keeps the assistant conversation under a fixed identity string used as both user name and
     * target, so one row is shared by every account on the device. It creates the row if needed,
     * then copies the message's time, content, unread count and pin state, and posts an update
     * event.
     */
    public void initYesPMPAssistantTip(YesPMPMessage message) {
        QueryBuilder<ChatConversation> chatConversationQueryBuilder = daoSession.getChatConversationDao().queryBuilder();
        chatConversationQueryBuilder.where(
                chatConversationQueryBuilder.and(
                        ChatConversationDao.Properties.UserName.eq("YesPMPAssistantIdentity"),
                        ChatConversationDao.Properties.Target.eq("YesPMPAssistantIdentity")
                )
        );
        List<ChatConversation> list = chatConversationQueryBuilder.limit(1).build().list();
        ChatConversation chatConversation;
        if (list != null && list.size() > 0) {
            chatConversation = list.get(0);
        } else {
            chatConversation = new ChatConversation();
            chatConversation.setChatType(ChatType.user);
            chatConversation.setTarget("YesPMPAssistantIdentity");
            chatConversation.setUserName("YesPMPAssistantIdentity");
            chatConversation.setTargetNickName(Cxt.getStr(R.string.string_yespmp_assistant));
        }
        // The message stamp is in seconds: 1,700 seconds becomes 1,700,000 ms.
        chatConversation.setLatestMessageDate(new Date(message.getGmtCreatedStamp() * 1000L));
        chatConversation.setCoupleConversationTitle(message.getContent());
        chatConversation.setUnReadMsgCnt(message.getUnReadMsgCount());
        chatConversation.setTop(message.isTop());
        daoSession.getChatConversationDao().insertOrReplace(chatConversation);
        UpdateConversationEvent updateConversationEvent = new UpdateConversationEvent();
        updateConversationEvent.setTargetAtDomain("YesPMPAssistantIdentity");
        EventBus.getDefault().post(updateConversationEvent);
    }

    /**
     * Returns the stored unread count, or 0 when no row exists or the helper's disturb status is
     * on.
     */
    public int getYesPMPAssistantUnreadCount() {
        QueryBuilder<ChatConversation> chatConversationQueryBuilder = daoSession.getChatConversationDao().queryBuilder();
        chatConversationQueryBuilder.where(
                chatConversationQueryBuilder.and(
                        ChatConversationDao.Properties.UserName.eq("YesPMPAssistantIdentity"),
                        ChatConversationDao.Properties.Target.eq("YesPMPAssistantIdentity")
                )
        );
        List<ChatConversation> list = chatConversationQueryBuilder.limit(1).build().list();
        if (list != null && list.size() > 0) {
            if (YesPMPAssistantInfoHelper.getInstance().getUserYesPMPAssistantDisturbStatus()) {
                return 0;
            } else {
                return list.get(0).getUnReadMsgCnt();
            }
        }
        return 0;
    }

    /**
     * Zeroes the stored count and posts an update event. Nothing happens when the row is missing.
     */
    public void clearYesPMPAssistantUnreadCount() {
        QueryBuilder<ChatConversation> chatConversationQueryBuilder = daoSession.getChatConversationDao().queryBuilder();
        chatConversationQueryBuilder.where(
                chatConversationQueryBuilder.and(
                        ChatConversationDao.Properties.UserName.eq("YesPMPAssistantIdentity"),
                        ChatConversationDao.Properties.Target.eq("YesPMPAssistantIdentity")
                )
        );
        List<ChatConversation> list = chatConversationQueryBuilder.limit(1).build().list();
        if (list != null && list.size() > 0) {
            ChatConversation chatConversation = list.get(0);
            chatConversation.setUnReadMsgCnt(0);
            daoSession.getChatConversationDao().insertOrReplace(chatConversation);
            UpdateConversationEvent updateConversationEvent = new UpdateConversationEvent();
            updateConversationEvent.setTargetAtDomain("YesPMPAssistantIdentity");
            EventBus.getDefault().post(updateConversationEvent);
        }
    }


    /**
     * Sets the pin state and posts an update event. Nothing happens when the row is missing.
     */
    public void setYesPMPAssistantTopStatus(boolean isTop) {
        QueryBuilder<ChatConversation> chatConversationQueryBuilder = daoSession.getChatConversationDao().queryBuilder();
        chatConversationQueryBuilder.where(
                chatConversationQueryBuilder.and(
                        ChatConversationDao.Properties.UserName.eq("YesPMPAssistantIdentity"),
                        ChatConversationDao.Properties.Target.eq("YesPMPAssistantIdentity")
                )
        );
        List<ChatConversation> list = chatConversationQueryBuilder.limit(1).build().list();
        if (list != null && list.size() > 0) {
            ChatConversation chatConversation = list.get(0);
            chatConversation.setTop(isTop);
            daoSession.getChatConversationDao().insertOrReplace(chatConversation);
            UpdateConversationEvent updateConversationEvent = new UpdateConversationEvent();
            updateConversationEvent.setTargetAtDomain("YesPMPAssistantIdentity");
            EventBus.getDefault().post(updateConversationEvent);
        }
    }

    /**
     * The assistant's row, as initYesPMPAssistantTip keeps it (under its identity, not the user's), or null.
     */
    @Nullable
    public ChatConversation getYesPMPAssistantConversation() {
        return daoSession.getChatConversationDao().queryBuilder().where(ChatConversationDao.Properties.UserName.eq("YesPMPAssistantIdentity"),
                ChatConversationDao.Properties.Target.eq("YesPMPAssistantIdentity")).limit(1).unique();
    }

    /**
     * Deletes the assistant row, resets the conversation cache and posts QuitOrDismissGroupEvent
     * for the identity.
     */
    public void removeYesPMPAssistant() {
        QueryBuilder<ChatConversation> chatConversationQueryBuilder = daoSession.getChatConversationDao().queryBuilder();
        chatConversationQueryBuilder.where(
                chatConversationQueryBuilder.and(
                        ChatConversationDao.Properties.UserName.eq("YesPMPAssistantIdentity"),
                        ChatConversationDao.Properties.Target.eq("YesPMPAssistantIdentity")
                )
        );
        chatConversationQueryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
        resetChatConversationCache();
        QuitOrDismissGroupEvent updateConversationEvent = new QuitOrDismissGroupEvent();
        updateConversationEvent.setTargetAtDomain("YesPMPAssistantIdentity");
        EventBus.getDefault().post(updateConversationEvent);
    }

    /**
     * Finds the current user among the room members. A member with a personal speak limit who is
     * not an admin is limited. The room-wide limit applies to everyone except admins, including a
     * user missing from the member list, who counts as a non-admin.
     */
    public boolean isSpeakLimit(ChatRoomEntity chatRoomEntity) {
        boolean isLimitSpeak = false;
        boolean isAdmin = false;
        for (RoomMember member : chatRoomEntity.getMembers()) {
            if (member.getImUserName().equals(UserService.getInstance().getCurrentImUserName())) {
                isAdmin = member.getIsAdmin();
                if (member.getEnableSpeakLimit() && !isAdmin) {
                    isLimitSpeak = true;
                }
                break;
            }
        }
        return (chatRoomEntity.getEnableAllSpeakLimit() && !isAdmin) || isLimitSpeak;
    }
}
