/*
 * Deletes and repairs the current user's stored chat data. It reads recent unsent messages,
 * updates delivery status in the background, and deletes history inside an optional time window.
 * Each delete runs the same steps: run the query, collect row ids and remove local files of media
 * messages, drop the matching full-text-search records, bulk-delete with the same query, then
 * point the affected conversations at their newest remaining message and reset the conversation
 * cache. The DAOs come lazily from IMChatDataDao's daoSession, so that session must already be
 * bound to the right chat database before first use.
 */
package zenmeto.cn.xiaohui.im.helper

import com.lanvalor.xhbase.ext.scopeIO
import com.lanvalor.xhbase.ext.userService
import com.lanvalor.xhbase.ext.launchIO
import com.lanvalor.xhcommonlib.utils.Log

import java.util.Date

import kotlin.LazyThreadSafetyMode

import zenmeto.cn.xiaohui.bean.event.UpdateConversationFromClearCache
import zenmeto.cn.xiaohui.im.AbstractIMChatletContent
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.QuitOrDismissGroupEvent
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser
import zenmeto.cn.xiaohui.im.smack.dao.ChatConversationDao
import zenmeto.cn.xiaohui.im.smack.dao.ChatHistoryDao
import zenmeto.cn.xiaohui.im.smack.dao.FtsKeyDbDao
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.com.xhbizlib.model.DeleteStatusUploadItemMessagePojo
import zenmeto.com.xhbizlib.model.DeleteStatusUploadItemPojo
import zenmeto.com.xhdatabaselib.entity.im.ChatConversation
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus

import org.greenrobot.eventbus.EventBus

/**
 * Singleton with a private constructor; callers reach it only through the companion's instance.
 */
class IMDaoHelper private constructor() {
    /**
     * Runs a new query on every read and returns messages whose status is send_fail or created.
     * The status is compared as the enum's toString text.
     */
    val sendFailedMsgs: List<ChatHistory>
        get() {
            val chatHistoryQueryBuilder = chatDao.queryBuilder()
            chatHistoryQueryBuilder.whereOr(ChatHistoryDao.Properties.ImMessageStatus.eq(IMMessageStatus.send_fail.toString()), ChatHistoryDao.Properties.ImMessageStatus.eq(IMMessageStatus.created.toString()))
            // The cutoff is 86,400,000 ms, one day. At a current time of 100,000,000 ms, only rows
            // with CreateTime at or after 13,600,000 are returned.
            chatHistoryQueryBuilder.where(ChatHistoryDao.Properties.CreateTime.ge(System.currentTimeMillis() - 86400000))
            return chatHistoryQueryBuilder.build().list()
        }

    /**
     * Returns at once, because the update runs later on scopeIO. Every row with this stanza id
     * gets the new status, and all of them are written in one updateInTx call.
     */
    fun updateMsgStatus(msgId: String, imMessageStatus: IMMessageStatus) {
        try {
            scopeIO.launchIO {
                val list = chatDao.queryBuilder().where(ChatHistoryDao.Properties.StanzaId.eq(msgId)).list()
                if (list != null) {
                    for (chatHistory in list) {
                        chatHistory.setImMessageStatus(imMessageStatus)
                    }
                    chatDao.updateInTx(list)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("TryExt", "tryCatch: ", e)
        }
    }

    /**
     * Only file, image and video messages count here, and only these have their local files
     * removed when history is deleted.
     */
    fun isFileMsg(chatHistory: ChatHistory): Boolean {
        return chatHistory.getChatMsgType() == "file" || chatHistory.getChatMsgType() == "image" || chatHistory.getChatMsgType() == "video"
    }

    fun isChatletMsg(chatHistory: ChatHistory): Boolean {
        return chatHistory.getChatMsgType() == "chatlet/third-party"
    }

    /**
     * Deletes a one-to-one history with targetAtDomain for the current user. Both time bounds are
     * inclusive, and a null bound leaves that side open, so two nulls match the whole history.
     * Errors are logged and swallowed, so callers get no signal of failure.
     */
    fun deleteChatHistory(targetAtDomain: String, startTime: Long?, endTime: Long?) {
        try {
            val currentUser = userService.currentUser
            val userAtDomain = currentUser.userAtDomain
            val historyQueryBuilder = chatDao.queryBuilder()
            if (startTime != null) {
                historyQueryBuilder.where(ChatHistoryDao.Properties.CreateTime.ge(Date(startTime)))
            }
            if (endTime != null) {
                historyQueryBuilder.where(ChatHistoryDao.Properties.CreateTime.le(Date(endTime)))
            }
            // and() only builds a condition without adding it to the query. The two conditions are
            // joined by whereOr below and apply together with any time bounds already set.
            val fromWhereCondition = historyQueryBuilder.and(ChatHistoryDao.Properties.UserAtDomain.eq(userAtDomain), ChatHistoryDao.Properties.From.eq(targetAtDomain))
            // The To branch is limited to ChatType "user", but the From branch is not, so group
            // rows sent by the target in the window also match.
            val toWhereCondition = historyQueryBuilder.and(ChatHistoryDao.Properties.UserAtDomain.eq(userAtDomain), ChatHistoryDao.Properties.To.eq(targetAtDomain), ChatHistoryDao.Properties.ChatType.eq("user"))
            historyQueryBuilder.whereOr(fromWhereCondition, toWhereCondition)
            // The rows are read before the delete to collect ids for the search index and to find
            // files. The same builder then drives buildDelete, so both steps cover the same rows.
            val chatHistoryList = historyQueryBuilder.list()
            val ids = HashSet<Long>()
            for (chatHistory in chatHistoryList) {
                val id = chatHistory.getId()
                ids.add(id)
                if (instance.isFileMsg(chatHistory)) {
                    IMChatDataDao.getInstance().deleteAllLocalFile(chatHistory)
                }
            }
            chatHistoryList.clear()
            // Full-text-search records are removed by row id before the rows themselves are
            // deleted.
            FtsKeyDbDao.getInStance().deleteHistoryRecords(ids)
            val buildDelete = historyQueryBuilder.buildDelete()
            buildDelete.executeDeleteWithoutDetachingEntities()
            // Group conversations are reset too, because the unrestricted From branch can delete a
            // group's newest message.
            resetSingleChatConversation(targetAtDomain)
            resetAllGroupChatConversation()
            //更新缓存中的会话
            IMChatDataDao.getInstance().resetChatConversationCache()
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e(TAG, e)
        }
    }

    /**
     * Does the same delete as deleteChatHistory and also reports each message removed. If an
     * exception occurs, the returned item keeps any entries added so far, with their result never
     * set to 2.
     */
    fun deleteChatHistoryGetStatus(targetAtDomain: String, startTime: Long?, endTime: Long?): DeleteStatusUploadItemPojo {
        val item = DeleteStatusUploadItemPojo()
        try {
            val currentUser = userService.currentUser
            val userAtDomain = currentUser.userAtDomain
            val historyQueryBuilder = chatDao.queryBuilder()
            if (startTime != null) {
                historyQueryBuilder.where(ChatHistoryDao.Properties.CreateTime.ge(Date(startTime)))
            }
            if (endTime != null) {
                historyQueryBuilder.where(ChatHistoryDao.Properties.CreateTime.le(Date(endTime)))
            }
            val fromWhereCondition = historyQueryBuilder.and(ChatHistoryDao.Properties.UserAtDomain.eq(userAtDomain), ChatHistoryDao.Properties.From.eq(targetAtDomain))
            val toWhereCondition = historyQueryBuilder.and(ChatHistoryDao.Properties.UserAtDomain.eq(userAtDomain), ChatHistoryDao.Properties.To.eq(targetAtDomain), ChatHistoryDao.Properties.ChatType.eq("user"))
            historyQueryBuilder.whereOr(fromWhereCondition, toWhereCondition)
            val chatHistoryList = historyQueryBuilder.list()
            val ids = HashSet<Long>()
            for (chatHistory in chatHistoryList) {
                var im = DeleteStatusUploadItemMessagePojo()
                im.setMessageId(chatHistory.getStanzaId())
                im.setType(chatHistory.getChatMsgType())

                if (instance.isChatletMsg(chatHistory)) {
                    // The stored row is parsed into a message so that its chatlet content can be
                    // read. If the content is not an AbstractIMChatletContent, or its name is
                    // null, the primary info is an empty string.
                    val message = XMPPMessageParser.transform(chatHistory)
                    val chatletContent = message.content as? AbstractIMChatletContent
                    val primaryInfo = chatletContent?.chatletName ?: ""
                    im.setPrimaryInfo(primaryInfo)
                }
                item.message.add(im)

                val id = chatHistory.getId()
                ids.add(id)
                if (instance.isFileMsg(chatHistory)) {
                    IMChatDataDao.getInstance().deleteAllLocalFile(chatHistory)
                }
            }
            chatHistoryList.clear()
            FtsKeyDbDao.getInStance().deleteHistoryRecords(ids)
            val buildDelete = historyQueryBuilder.buildDelete()
            buildDelete.executeDeleteWithoutDetachingEntities()
            resetAllGroupChatConversation()
            resetSingleChatConversation(targetAtDomain)
            //更新缓存中的会话
            IMChatDataDao.getInstance().resetChatConversationCache()

            // Reached only after the delete and all resets finish without throwing, so result 2
            // marks entries whose whole removal completed.
            item.message.forEach {
                it.setResult(2)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e(TAG, e)
        }
        return item
    }

    /**
     * The query has only the time bounds, with no user or target condition. With both bounds null
     * it deletes every history row in the current chat database.
     */
    fun deleteUserSelfChatHistoryGetStatus(targetAtDomain: String, startTime: Long?, endTime: Long?): DeleteStatusUploadItemPojo {
        val item = DeleteStatusUploadItemPojo()
        try {
            val historyQueryBuilder = chatDao.queryBuilder()
            if (startTime != null) {
                historyQueryBuilder.where(ChatHistoryDao.Properties.CreateTime.ge(Date(startTime)))
            }
            if (endTime != null) {
                historyQueryBuilder.where(ChatHistoryDao.Properties.CreateTime.le(Date(endTime)))
            }
            val chatHistoryList = historyQueryBuilder.list()
            val ids = HashSet<Long>()
            for (chatHistory in chatHistoryList) {
                val id = chatHistory.getId()
                ids.add(id)
                if (instance.isFileMsg(chatHistory)) {
                    IMChatDataDao.getInstance().deleteAllLocalFile(chatHistory)
                }
            }
            chatHistoryList.clear()
            FtsKeyDbDao.getInStance().deleteHistoryRecords(ids)
            val buildDelete = historyQueryBuilder.buildDelete()
            buildDelete.executeDeleteWithoutDetachingEntities()
            // Every conversation is rebuilt rather than just one target, because the delete was
            // not limited to one target.
            resetAllChatConversation()
            //更新缓存中的会话
            IMChatDataDao.getInstance().resetChatConversationCache()
            // After the cache reset, the robot conversation checks run so that the robot entry can
            // be restored after a wipe.
            IMChatDataDao.getInstance().checkIsNeedImCobot()
            IMChatDataDao.getInstance().AddImRobot()

            //通知更新会话列表
            EventBus.getDefault().post(UpdateConversationFromClearCache(true))
            item.message.forEach {
                it.setResult(2)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e(TAG, e)
        }
        return item
    }

    fun resetSingleChatConversation(targetAtDomain: String) {
        // If no conversation exists for the target, nothing changes. If no message remains, the
        // conversation is deleted and QuitOrDismissGroupEvent is posted for the target. Otherwise
        // the conversation is saved with its newest message and its unread count reset.
        android.util.Log.i("IMDaoHelper", "resetSingleChatConversation: " + targetAtDomain);
        val currentUser = userService.currentUser
        val companyId = currentUser.chatServerId
        val imUser = currentUser.imUser
        val userAtDomain = currentUser.userAtDomain?: ""
        val chatConversation = IMChatDataDao.getInstance().getChatConversation(imUser, companyId, targetAtDomain)
        if (chatConversation == null) {
            LogUtils.d(TAG, "resetSingleChatConversation: chatConversation is null");
            return
        }
        val chatHistory = findNewestChatHistory(userAtDomain, targetAtDomain)
        if (chatHistory == null) {
            conversationDao.delete(chatConversation)
            val event = QuitOrDismissGroupEvent()
            event.setTargetAtDomain(targetAtDomain)
            EventBus.getDefault().post(event)
            return
        }
        chatConversation.setChatHistory(chatHistory)
        // A non-blank draft keeps the conversation's existing latest date, so the draft's ordering
        // is preserved. Without a draft, the date follows the newest message.
        if (StringUtils.isBlank(chatConversation.getDraftContent())) {
            chatConversation.setLatestMessageDate(chatHistory.createTime)
        }
        IMChatDataDao.getInstance().resetConversationUnReadCount(imUser, targetAtDomain)
        conversationDao.save(chatConversation)
    }

    /**
     * 重设当前用户的所有群聊会话
     */
    private fun resetAllGroupChatConversation() {
        // Unlike the single-chat reset, group conversations are never deleted here. With no
        // remaining message, the chat history is set to null and the latest date is left as it
        // was.
        val currentUser = userService.currentUser
        val companyId = currentUser.chatServerId
        val imUser = currentUser.imUser
        val userAtDomain = currentUser.userAtDomain?: ""
        val list = IMChatDataDao.getInstance().getAllGroupConversations(imUser, companyId)
        for (conversation in list) {
            android.util.Log.i("IMDaoHelper", "resetAllGroupChatConversation: " + conversation.target)
            val target = conversation.target
            val chatHistory = findNewestChatHistory(userAtDomain, target)
            conversation.setChatHistory(chatHistory)
            if (StringUtils.isBlank(conversation.getDraftContent()) && chatHistory != null) {
                conversation.setLatestMessageDate(chatHistory.createTime)
            }
            IMChatDataDao.getInstance().resetConversationUnReadCount(imUser, conversation.target)
            conversationDao.save(conversation)
        }
    }

    /**
     * A conversation is kept only when its draft is blank and a message remains. For example, a
     * conversation with draft "hi" goes to deleteList even if it still has messages.
     */
    private fun resetAllChatConversation() {
        val currentUser = userService.currentUser
        val companyId = currentUser.chatServerId
        val imUser = currentUser.imUser
        val userAtDomain = currentUser.userAtDomain?: ""
        val list = IMChatDataDao.getInstance().getAllConversations(imUser, companyId)
        val deleteList = ArrayList<ChatConversation>()
        val updateList = ArrayList<ChatConversation>()
        for (conversation in list) {
            android.util.Log.i("IMDaoHelper", "resetAllGroupChatConversation: " + conversation.target)
            val target = conversation.target
            val chatHistory = findNewestChatHistory(userAtDomain, target)
            conversation.setChatHistory(chatHistory)
            if (StringUtils.isBlank(conversation.getDraftContent()) && chatHistory != null) {
                updateList.add(conversation)
                conversation.setLatestMessageDate(chatHistory.createTime)
                IMChatDataDao.getInstance().resetConversationUnReadCount(imUser, conversation.target)
            } else {
                deleteList.add(conversation)
            }
        }
        // The updates and the deletes are committed in two separate transactions, updates first.
        conversationDao.updateInTx(updateList)
        conversationDao.deleteInTx(deleteList)
    }
    /**
     * 在此之前需要保证当前数据库对应的chatdb
     */
    fun findNewestChatHistory(userAtDomain: String, targetAtDomain: String): ChatHistory? {
        // Matches by UserAtDomain and Target and sorts newest CreateTime first. limit(1) leaves at
        // most one row, which unique() requires. A query exception is logged and yields null, the
        // same as having no messages.
        var chatHistory: ChatHistory? = null
        try {
            val chatHistoryQueryBuilder = chatDao.queryBuilder()
            chatHistoryQueryBuilder.where(ChatHistoryDao.Properties.UserAtDomain.eq(userAtDomain),
                    ChatHistoryDao.Properties.Target.eq(targetAtDomain))
                    .orderDesc(ChatHistoryDao.Properties.CreateTime)
                    .limit(1)
            chatHistory = chatHistoryQueryBuilder.unique()
        } catch (e: Exception) {
            LogUtils.e(TAG, e)
        }

        if (chatHistory == null) {
            android.util.Log.i("IMDaoHelper", "findNewestChatHistory: " + targetAtDomain + " null");
        } else {
            android.util.Log.i("IMDaoHelper", "findNewestChatHistory: " + targetAtDomain + ",body=" + chatHistory.body);
        }
        return chatHistory
    }

    /**
     * Fetched once on first use and kept for the life of the singleton. A daoSession replaced
     * later is not picked up here.
     */
    private val chatDao: ChatHistoryDao by lazy {
        IMChatDataDao.getInstance().daoSession.chatHistoryDao
    }

    private val conversationDao: ChatConversationDao by lazy {
        IMChatDataDao.getInstance().daoSession.chatConversationDao
    }

    companion object {

        private const val TAG = "IMDaoHelper"
        @JvmStatic
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            IMDaoHelper()
        }
    }
}
