/*
 * Runs the main search screen's three queries: contacts, group chats and message history. Contact
 * search goes to the contact book model. Group search filters the user's chat rooms by name.
 * History search sends every cached conversation's target to the message service, groups the
 * matching messages by target, and builds one result bean per conversation that has matches. The
 * group and history queries do their work on the IO scheduler and deliver results on the Android
 * main thread.
 */
package zenmeto.cn.xiaohui.business.search.model

import com.lanvalor.xhcommonlib.utils.Cxt

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.business.conversation.ConversationService
import zenmeto.cn.xiaohui.business.conversation.bean.AbstractGroupConversation
import zenmeto.cn.xiaohui.business.conversation.bean.CoupleConversation
import zenmeto.cn.xiaohui.business.conversation.bean.EmbedmentConversation
import zenmeto.cn.xiaohui.business.search.MainSearchProtocol
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.ContactSearchResultBean
import zenmeto.cn.xiaohui.im.ConversationSearchBean
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.enterprisecontact.model.ContactBookModel
import zenmeto.cn.xiaohui.im.smack.CommonMessageService
import zenmeto.cn.xiaohui.im.utils.AssistantUtils
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.model.ChatRoom
import zenmeto.com.xhdatabaselib.entity.im.ChatType

class MainSearchModel : MainSearchProtocol.Model {

    /**
     * This cached conversation list is captured when the model is created. Each history search
     * reads it twice: once to build the target list and once to order the results.
     */
    private val mChatConversationList = ConversationService.getInstance().cacheConList
    private val contactModel = ContactBookModel()

    /**
     * Returned as-is. No schedulers are applied here, unlike the group and history queries.
     */
    override fun queryContact(keyword: String): Observable<ArrayList<ContactSearchResultBean>> {
        return contactModel.searchContact(keyword)
    }

    /**
     * Rooms the user has quit are skipped. Names are matched as case-insensitive substrings, so
     * "dev" matches a room named "Mobile Dev Team". An empty keyword matches every room not quit.
     */
    override fun queryGroup(keyword: String): Observable<ArrayList<ChatRoom>> {
        return Observable.just(keyword).map {
            val list = arrayListOf<ChatRoom>()
            val chatDao = IMChatDataDao.getInstance()
            val listMyAllRoomEntitys = chatDao.listMyAllRoomEntitys()
            for (chatRoomEntity in listMyAllRoomEntitys) {
                if (!chatRoomEntity.isQuit) {
                    val chatRoom = chatDao.getChatRoom(chatRoomEntity)
                    // toLowerCase uses the default locale on both sides.
                    if (chatRoom.natural_name.toLowerCase().contains(keyword.toLowerCase())) {
                        LogUtils.i("searchGroup", "natural_name:" + chatRoom.natural_name)
                        list.add(chatRoom)
                    }
                }
            }
            return@map list
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The page value is passed unchanged to the message service through searchMsgAndFile.
     */
    override fun queryHistory(keyword: String, page: Int): Observable<ArrayList<ConversationSearchBean>> {
        return searchMsgAndFile(keyword, page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Builds the cold Observable without any scheduler. queryHistory adds the IO and main-thread
     * schedulers around it.
     */
    private fun searchMsgAndFile(keyWord: String, page: Int): Observable<ArrayList<ConversationSearchBean>> {
        return Observable.just(keyWord).map {
            val startTime = System.currentTimeMillis()
            val messageRecordList = arrayListOf<ConversationSearchBean>()
            LogUtils.v("MainSearchModel", "conversationListSize: " + mChatConversationList.size)
            // Collects one target per cached conversation, in cache order, to limit the message
            // service's keyword search to those conversations.
            val targetList = arrayListOf<String>()
            for (index in mChatConversationList.indices) {
                val chatConversation = mChatConversationList[index]
                val targetAtDomain = chatConversation.targetAtDomain
                targetList.add(targetAtDomain)
            }
            val rawList =
                CommonMessageService.getInstance().getMessagesByKeyWord(keyWord, targetList, page)
            LogUtils.v("MainSearchModel", "raw searchTime=" + (System.currentTimeMillis() - startTime))

            // Group the matched messages by their conversation target
            val targetMap = hashMapOf<String, MutableList<AbstractIMMessage>>()
            // For example, matches m1 in A, m2 in B and m3 in A give A → [m1, m3] and B → [m2].
            // Messages keep the order in which rawList returned them.
            rawList.forEach {
                val targetAtDomain = it.targetAtDomain
                var msgList = targetMap[targetAtDomain]?.toMutableList()
                if (msgList == null) {
                    msgList = mutableListOf()
                }
                msgList.add(it)
                targetMap[targetAtDomain] = msgList
            }

            // Results follow the cached conversation order, not the order of the matches.
            // Conversations with no matches produce no bean. A grouped target with no cached
            // conversation is never emitted.
            for (index in mChatConversationList.indices) {
                val chatConversation = mChatConversationList[index]
                val targetAtDomain = chatConversation.targetAtDomain
                val msgList = targetMap[targetAtDomain]
                if (!msgList.isNullOrEmpty()) {
                    // Group beans also carry the subject id and the referenced IM user name, which
                    // one-to-one beans do not.
                    if (chatConversation is AbstractGroupConversation) {
                        val groupConversationSearchBean = ConversationSearchBean()
                        groupConversationSearchBean.chatType = ChatType.group
                        groupConversationSearchBean.conversationName = chatConversation.title
                        groupConversationSearchBean.msgRecordList = msgList
                        groupConversationSearchBean.msgNum = msgList.size
                        groupConversationSearchBean.targetDomain = targetAtDomain
                        groupConversationSearchBean.subjectId = chatConversation.subjectId
                        groupConversationSearchBean.refImUserName =
                            chatConversation.refImUserName
                        groupConversationSearchBean.iconUrl = chatConversation.iconUrl
                        messageRecordList.add(groupConversationSearchBean)
                    } else if (chatConversation is CoupleConversation || chatConversation is EmbedmentConversation) {
                        val singleConversationSearchBean = ConversationSearchBean()
                        singleConversationSearchBean.chatType = ChatType.user
                        // The assistant conversation is given the localized robot title in place
                        // of its own title.
                        if (AssistantUtils.isXiaohuiAssistant(chatConversation)) {
                            singleConversationSearchBean.conversationName = Cxt.getStr(R.string.user_im_robot_title)
                        } else {
                            singleConversationSearchBean.conversationName = chatConversation.title
                        }
                        singleConversationSearchBean.iconUrl = chatConversation.iconUrl
                        singleConversationSearchBean.msgRecordList = msgList
                        singleConversationSearchBean.msgNum = msgList.size
                        singleConversationSearchBean.targetDomain = targetAtDomain
                        // Couple conversations record the friend id, and embedment conversations
                        // record the ownership. The cast below holds because the enclosing branch
                        // admits only these two types.
                        if (chatConversation is CoupleConversation) {
                            singleConversationSearchBean.friendId = chatConversation.friendId
                        } else {
                            singleConversationSearchBean.embedmentOwnership = (chatConversation as EmbedmentConversation).embedmentOwnership
                        }
                        messageRecordList.add(singleConversationSearchBean)
                    }
                }
            }

            // This log covers the whole search, including the grouping and bean building, while
            // the earlier log covers only the raw message query.
            LogUtils.v("MainSearchModel", "searchTime=" + (System.currentTimeMillis() - startTime))
            return@map messageRecordList
        }
    }
}
