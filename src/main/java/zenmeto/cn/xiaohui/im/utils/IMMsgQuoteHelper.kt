/*
 * Builds, parses and updates the quote data attached to IM messages. Selected messages become JSON
 * objects under a "quote_list" key, and stored quote entries are turned back into messages, either
 * from the chat-history database or as built-in essence messages. When a quoted message is
 * withdrawn or deleted, the quote list inside a message's extend data is rewritten with the
 * matching entries flagged. A per-conversation cache of withdrawn messages is loaded
 * asynchronously from the database. Call resetWithDrawQuoteMsgList first, then
 * initWithdrawQuoteMsgList per conversation and addWithDrawMsg on each new withdrawal;
 * getWithdrawQuoteList reads from that cache.
 */
package zenmeto.cn.xiaohui.im.utils

import android.content.Intent
import android.text.TextUtils

import androidx.recyclerview.widget.SortedList

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.GsonUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.AbstractChatActivity
import zenmeto.cn.xiaohui.im.AbstractIMChatletContent
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.ChatGroupActivity
import zenmeto.cn.xiaohui.im.ConsulterChatActivity
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.IMComplexChatletContent
import zenmeto.cn.xiaohui.im.IMMessageDirect
import zenmeto.cn.xiaohui.im.IMSimpleChatletContent
import zenmeto.cn.xiaohui.im.IMTextContent
import zenmeto.cn.xiaohui.im.SIMFileContent
import zenmeto.cn.xiaohui.im.bean.IMQuoteSubMsgContent
import zenmeto.cn.xiaohui.im.quote.bean.QuoteGroupChatMessage
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService
import zenmeto.cn.xiaohui.im.smack.EssenceQuoteMsgContent
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage
import zenmeto.cn.xiaohui.im.smack.IMImageContent
import zenmeto.cn.xiaohui.im.smack.IMVideoContent
import zenmeto.cn.xiaohui.im.smack.ImForwardUrlContent
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser
import zenmeto.cn.xiaohui.model.AnswerItem
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus
import zenmeto.com.xhdatabaselib.entity.im.MemberType

import org.json.JSONArray
import org.json.JSONObject

/**
 * Mostly stateless converters; the last three fields are shared mutable state, and the
 * asynchronous loader writes into the map on the Android main thread.
 */
object IMMsgQuoteHelper {
    @JvmField
    val TAG: String = IMMsgQuoteHelper::class.java.simpleName
    /**
     * These chatlet ids are quotable without further checks; getChatLetQuoteContent matches the
     * same three literals, so an id added only here gets an empty quote text.
     */
    private val quoteChatLetList = listOf(
        "05a5ca98-b522-4766-a5f1-d6748b2a89df",
        "f6ff03cc-05cf-4b9b-8a9f-535365bdd882",
        "26f19dc9-dd0a-4d1c-b6df-9d2e302da48a"
    )
    /**
     * Refreshed from the current user's userAtDomain (empty when null) on reset and before each
     * load, and read by the database query in getWithDrawMsgListInDay.
     */
    private var currentUserImUserName = ""
    //Key为私聊/群聊targetAtDomain，Value为targetAtDomain在一天内最新撤回列表
    private val withDrawMsgMap: HashMap<String, ArrayList<AbstractIMMessage>> = HashMap()
    /**
     * clear() in resetWithDrawQuoteMsgList disposes pending loads, so a load started before the
     * reset cannot refill the map that was just cleared.
     */
    private var withDrawListDisposables = CompositeDisposable()

    /**
     * 从引用的字符串生成消息类，包括普通消息和精华帖
     */
    @JvmStatic
    fun convertQuoteMsgJsonToIMMsg(quoteMsgJson: String): ArrayList<AbstractIMMessage> {
        val imMessageList = arrayListOf<AbstractIMMessage>()
        // The whole string is parsed as a JSON array of sub-message entries; the output keeps the
        // array's order, with one message per entry.
        val quoteDraftMessageList = GsonUtil.jsonToList<IMQuoteSubMsgContent>(
            quoteMsgJson,
            object : TypeToken<List<IMQuoteSubMsgContent>>() {}.type
        )
        quoteDraftMessageList.forEach { quoteMsg ->
            val isEssenceMsg = quoteMsg.essenceId.isNotEmpty()
            //引用的是精华帖，没有messageId，存储到AnswerItem中，直接生成消息
            if (isEssenceMsg) {
                // Rebuilds an AnswerItem so the message matches one created from the essence
                // picker; quoteText already carries the "[精华id]" prefix, which
                // convertEssenceToImMessage then does not add a second time.
                val answerItem = AnswerItem().apply {
                    increId = quoteMsg.essenceId
                    headUrl = quoteMsg.essenceAvatar
                    name = quoteMsg.essenceNickName
                    answerTime = quoteMsg.essenceDate
                    answerContent = quoteMsg.quoteText
                    imgUrl = quoteMsg.essenceUrl
                }
                imMessageList.add(convertEssenceToImMessage(answerItem))
                //引用类型不是精华帖，需要从chatHistory映射生成消息
            } else {
                // Two lookups, message id to history id and history id to history row, before
                // XMPPMessageParser turns the row into a message.
                val historyId =
                    IMChatDataDao.getInstance().getChatHistoryIdByMessageId(quoteMsg.quoteMessageId)
                val history =
                    IMChatDataDao.getInstance().getChatHistoryByHistoryId(historyId)
                val imMessage = XMPPMessageParser.transform(history)
                imMessageList.add(imMessage)
            }
        }
        return imMessageList
    }

    /**
     * 将引用消息类转换成JSON
     */
    @JvmStatic
    fun convertImMsgToQuoteMsgJson(
        message: ArrayList<AbstractIMMessage>,
        messageService: AbstractIMMessageService,
        groupNickName: String?
    ): JSONArray {
        val jsonArray = JSONArray()
        message.forEach {
            // The lazy delegate runs the type check once and reuses it for the nickname choice and
            // the id key below.
            val isEssenceQuote by lazy { it.content is EssenceQuoteMsgContent }
            // Essence quotes use the author name stored in their content; every other quote goes
            // through getUserNickName, whose result depends on the room type and on who sent the
            // message.
            val userName =
                if (!isEssenceQuote) getUserNickName(messageService, it, groupNickName)
                else (it.content as EssenceQuoteMsgContent).senderNickName
            val builder = JSONConstructor.builder()
                .put("quote_nick_name", userName)
            // Each entry gets exactly one id key: the topic board id for essence quotes, or the
            // message id for everything else.
            if (isEssenceQuote) {
                builder.put(
                    "quote_topic_board_id",
                    (it.content as EssenceQuoteMsgContent).essenceId
                )
            } else {
                builder.put("quote_message_id", it.messageId)
            }
            val content = it.content
            // With null content, quote_type is left out, and no branch of the when below matches,
            // so quote_text is also left out.
            if (content != null) {
                builder.put("quote_type", content.msgType)
            }
            // quote_text is a short preview per content type: a fixed placeholder for images, the
            // raw text for text, "[链接]" plus the title for links, a localized label for video, and
            // a label plus the file name for files. Content types not listed leave quote_text
            // unset.
            when (content) {
                is IMImageContent -> {
                    builder.put("quote_text", "[图片]")
                }
                is IMTextContent -> {
                    builder.put("quote_text", content.text)
                }
                is ImForwardUrlContent -> {
                    builder.put("quote_text", "[链接]${content.title}")
                }
                is EssenceQuoteMsgContent -> {
                    builder.put("quote_text", content.content)
                    builder.put("quote_topic_board_id", content.essenceId)
                    builder.put("quote_essence_avatar", content.senderAvatar)
                    builder.put("quote_essence_user_name", content.senderNickName)
                    builder.put("quote_essence_name", content.date)
                    builder.put("quote_essence_image_url", content.essenceUrl)
                }
                is IMSimpleChatletContent -> {
                    builder.put("quote_text", Cxt.getStr(R.string.user_im_quote_leave))
                    builder.put("quote_chatlet_id", content.chatletId)
                }
                is IMComplexChatletContent -> {
                    // An empty string is stored when the chatlet id is not one of the three known
                    // ids.
                    builder.put("quote_text", getChatLetQuoteContent(content))
                    builder.put("quote_chatlet_id", content.chatletId)
                }
                is IMVideoContent -> {
                    builder.put("quote_text", Cxt.getStr(R.string.user_im_quote_video))
                }
                is SIMFileContent -> {
                    builder.put("quote_text", Cxt.getStr(R.string.user_im_quote_file) + content.fileName)
                }
            }
            // New quotes always start as not withdrawn; updateWithdrawQuoteMsgStatus later sets
            // the flag in the stored extend data.
            builder.put("is_withdraw", false)
            builder.put("destroy_time", it.destoryTime)
            jsonArray.put(builder.build())
        }
        return jsonArray
    }

    @JvmStatic
    fun convertMessageToQuoteMessage(abstractIMMessages: List<AbstractIMMessage?>): ArrayList<QuoteGroupChatMessage> {
        val messageArrayList = ArrayList<QuoteGroupChatMessage>()
        // Entries are copied only when CommonUtils reports the list as non-empty; otherwise the
        // result is an empty list.
        if (CommonUtils.isListNotEmpty(abstractIMMessages)) {
            for (abstractIMMessage in abstractIMMessages) {
                // 跳过文件消息
                if(abstractIMMessage?.content is SIMFileContent) {
                    continue;
                }
                messageArrayList.add(QuoteGroupChatMessage(abstractIMMessage!!))
            }
        }
        return messageArrayList
    }

    /**
     * 判断是否需要发送引用消息
     */
    @JvmStatic
    fun handleQuoteMessageToJson(
        quoteMessageList: ArrayList<AbstractIMMessage>?,
        jsonBuilder: JSONConstructor.Builder?,
        messageService: AbstractIMMessageService,
        groupNickName: String?
    ) {
        // Without a builder nothing is written. With a null or empty quote list, the builder is
        // left untouched, so no "quote_list" key appears at all rather than an empty array.
        if (jsonBuilder == null) {
            return
        }
        if (!quoteMessageList.isNullOrEmpty()) {
            jsonBuilder.put(
                "quote_list",
                convertImMsgToQuoteMsgJson(quoteMessageList, messageService, groupNickName)
            )
        }
    }

    /**
     * 获取用户名称
     */
    @JvmStatic
    fun getUserNickName(
        messageService: AbstractIMMessageService,
        abstractIMMessage: AbstractIMMessage,
        groupNickName: String?
    ): String {
        // Rooms of type 4 or 5 show the owner's trueName unless the sender is outside the member
        // list. In other rooms, messages the user sent themself prefer groupNickName, then the
        // message's own nickname, then the user's trueName. With no room, peer messages take the
        // service's targetNickName and the user's own messages take their trueName.
        val chatRoomEntity = messageService.chatRoomEntity
        var msgUserNickName: String? = abstractIMMessage.targetUserNickName
        val instance = UserService.getInstance()
        val currentUser = instance.currentUser
        if (chatRoomEntity != null) {
            if (chatRoomEntity.roomType == 4 || chatRoomEntity.roomType == 5) {
                //发送者不在成员列表中时保留原名称，否则显示群主名称
                val isRoleCMsg =
                    chatRoomEntity.members.none { abstractIMMessage.targetUserName.contains(it.imUserName) } && abstractIMMessage.targetUserName.isNotEmpty()
                if (!isRoleCMsg) msgUserNickName =
                    messageService.chatRoomEntity.members.first { memberEntity -> memberEntity.memberType == MemberType.OWNERS }.trueName
            } else if (abstractIMMessage.isSentFromSelf) {
                msgUserNickName =
                    if (!groupNickName.isNullOrEmpty()) groupNickName else if (msgUserNickName.isNullOrEmpty()) currentUser.trueName else msgUserNickName
            }
        } else {
            if (abstractIMMessage.isSentFromSelf.not() && msgUserNickName != messageService.targetNickName) {
                msgUserNickName = messageService.targetNickName
            } else if (abstractIMMessage.isSentFromSelf) {
                msgUserNickName = currentUser.trueName
            }
        }
        return msgUserNickName!!
    }

    @JvmStatic
    fun isQuoteFunctionEnable(currentMsg: AbstractIMMessage?, chatActivity: AbstractChatActivity?): Boolean {
        //敏感词不允许引用
        if (currentMsg?.status == IMMessageStatus.text_censor_unqualified) return false
        //多端不允许引用
        val isMultiChatMode =
            currentMsg is GroupChatMessage && (currentMsg.multiChatType == 1) && chatActivity?.m2oChatRoom != null || chatActivity?.messageService != null && chatActivity.messageService.isMultiChat
        //不允许匿名
        val isAnonymity = currentMsg is GroupChatMessage && currentMsg.isAnomymityEnable
        //排除客服群与顾问聊天
        val isCustomerRoom =
            chatActivity is ChatGroupActivity && chatActivity.chatRoom?.roomType ?: 0 in 1..3 || chatActivity is ConsulterChatActivity
        // A null message with a null activity passes all three checks, so quoting is allowed.
        return !isMultiChatMode && !isAnonymity && !isCustomerRoom
    }

    @JvmStatic
    fun convertEssenceToIMMessage(intent: Intent?): ArrayList<AbstractIMMessage> {
        // A null intent yields an empty list; otherwise each AnswerItem in the
        // "ESSENCE_QUOTE_DATA" extra becomes one message, in order.
        if (intent == null) {
            return arrayListOf()
        }
        val answerItems =
            intent.getSerializableExtra("ESSENCE_QUOTE_DATA") as ArrayList<AnswerItem>
        val list = arrayListOf<AbstractIMMessage>()
        if (CommonUtils.isListNotEmpty(answerItems)) {
            answerItems.forEach { item ->
                list.add(
                    convertEssenceToImMessage(
                        item
                    )
                )
            }
        }
        return list
    }

    /**
     * 精华帖转换成ImMessage ,生成的消息仅为了组成引用
     */
    @JvmStatic
    fun convertEssenceToImMessage(essenceData: AnswerItem): AbstractIMMessage {
        val essenceId = essenceData.increId
        val userAvatar = essenceData.headUrl
        val targetUserName = essenceData.name
        val date = essenceData.answerTime
        var messageContent = essenceData.answerContent
        val essenceUrl = essenceData.imgUrl
        // Empty answer content is treated as an image-only essence post, and the preview becomes
        // "[图片]".
        val isEssenceText = !TextUtils.isEmpty(messageContent)
        messageContent = if (isEssenceText) essenceData.answerContent else "[图片]"
        val prefix = "[精华$essenceId]"
        // The prefix is added only once. For example, id "12" with content "hello" gives
        // "[精华12]hello", while content that is already "[精华12]hello", as when it is rebuilt from
        // stored quote text, stays as it is.
        if ((!messageContent.startsWith(prefix))) {
            messageContent = prefix + messageContent
        }
        val quoteTextContent = EssenceQuoteMsgContent(
            essenceId,
            userAvatar,
            targetUserName,
            date,
            messageContent,
            essenceUrl
        )
        // An anonymous subclass that sets only the content, the essence id, send_success status
        // and send direction, with both numeric fields at -1. It overrides getTargetUserName so
        // that the essence author is reported as the sender.
        return object : AbstractIMMessage(
            quoteTextContent,
            "",
            essenceId,
            "",
            "",
            "",
            -1L,
            -1L,
            IMMessageStatus.send_success,
            IMMessageDirect.send,
            "",
            ""
        ) {
            override fun getTargetUserName(): String {
                return targetUserName;
            }
        }
    }

    /**
     * 根据chatlet ID，判断小应用消息是否能够引用
     */
    @JvmStatic
    fun isChatLetCanQuote(chatLetId: String?, message: AbstractIMMessage?): Boolean {
        // Any other id, null included, is quotable only when the message content is an
        // IMSimpleChatletContent.
        return if (quoteChatLetList.contains(chatLetId)) {
            true
        } else {
            message != null && message.content is IMSimpleChatletContent
        }
    }

    @JvmStatic
    fun getChatLetQuoteContent(messageContent: AbstractIMChatletContent?): String? {
        // Null content, an empty chatletId and unknown ids all produce an empty string.
        return if (messageContent != null && !TextUtils.isEmpty(messageContent.chatletId)) {
            when (messageContent.chatletId) {
                "05a5ca98-b522-4766-a5f1-d6748b2a89df" -> Cxt.getStr(R.string.user_im_quote_feedback)
                "f6ff03cc-05cf-4b9b-8a9f-535365bdd882" -> Cxt.getStr(R.string.user_im_quote_punch)
                "26f19dc9-dd0a-4d1c-b6df-9d2e302da48a" -> Cxt.getStr(R.string.user_im_quote_meeting)
                else -> {
                    ""
                }
            }
        } else {
            ""
        }
    }

    /**
     * 判断引用列表里面是否包含某个消息
     */
    @JvmStatic
    fun isQuoteMessageExist(
        quoteMessageList: ArrayList<AbstractIMMessage>?,
        message: AbstractIMMessage?
    ): Boolean {
        // Matching is by messageId equality. A null message gives a null id, which matches only
        // list entries whose messageId is also null.
        if (quoteMessageList.isNullOrEmpty()) {
            return false
        }
        val messageId = message?.messageId
        val filtered = quoteMessageList.filter { messageId == it.messageId }
        return filtered.isNotEmpty()
    }

    /**
     * 判断引用列表里面是否包含某个消息ID
     */
    @JvmStatic
    fun isQuoteMessageExist(quoteMessageList: ArrayList<AbstractIMMessage>?, messageId: String?): Boolean {
        if (quoteMessageList.isNullOrEmpty()) {
            return false
        }
        // Same matching as the message overload above, but compares a raw id directly.
        val filtered = quoteMessageList.filter { messageId == it.messageId }
        return filtered.isNotEmpty()
    }

    /**
     * 判断SortedList里面是否包含某个消息
     */
    @JvmStatic
    fun isQuoteMessageExist(
        quoteMessageList: SortedList<AbstractIMMessage?>?,
        message: AbstractIMMessage?
    ): Boolean {
        // SortedList has no Kotlin iterator, so it is scanned by index with size() and get(),
        // returning on the first match; null entries compare as a null id.
        if (quoteMessageList == null || quoteMessageList.size() == 0) {
            return false
        }
        val messageId = message?.messageId
        for (index in 0 until quoteMessageList.size()) {
            val abstractIMMessage = quoteMessageList[index]
            val quoteMessageId = abstractIMMessage?.messageId
            if (messageId == quoteMessageId) {
                return true
            }
        }
        return false
    }

    /**
     * 返回当前消息在引用列表中的Index
     */
    @JvmStatic
    fun getExistQuoteMsgIndex(quoteMessageList: ArrayList<AbstractIMMessage>, message: AbstractIMMessage?): Int {
        // Returns -1 both for an empty list and when nothing matches, because indexOfFirst also
        // gives -1.
        if (quoteMessageList.isEmpty()) {
            return -1
        }
        return quoteMessageList.indexOfFirst {
            message?.messageId == it.messageId
        }
    }

    /**
     * 从 Extend数据中获取引用的message
     */
    @JvmStatic
    fun getQuoteMsgContentList(extendDataStr: String?): ArrayList<IMQuoteSubMsgContent> {
        // Always returns a new list. It stays empty for null or empty input, unparseable JSON, an
        // unsupported type, or missing "data" or "quote_list".
        val quoteList = arrayListOf<IMQuoteSubMsgContent>()
        if (extendDataStr.isNullOrEmpty()) {
            return quoteList
        }
        try {
            val extendData = JSONObject(extendDataStr)
            val type = extendData.optString("type")
            val dataType = extendData.optString("data-type")
            // The extend data qualifies when either "type" or "data-type" holds one of the
            // text-like values; "chatlet/cloudaccount_g" is accepted only under "type".
            val isTypeText = type == "text" || type == "chatlet/cloudaccount" || type == "tip" || type == "chatlet/cloudaccount_g"
            val isDataTypeText = dataType == "text" || dataType == "chatlet/cloudaccount" || dataType == "tip"
            if (!TextUtils.isEmpty(type) && isTypeText || !TextUtils.isEmpty(dataType) && isDataTypeText) {
                val data = extendData.optJSONObject("data")
                data?.let {
                    if (data.has("quote_list")) {
                        // org.json's getString yields the stored array's JSON text, which GsonUtil
                        // then parses into entries.
                        quoteList.addAll(GsonUtil.jsonToList(data.getString("quote_list"), IMQuoteSubMsgContent::class.java))
                    }
                }
            }
        } catch (e: Exception) {
            // Any parse failure is only logged, and the list collected so far is returned.
            e.printStackTrace()
        }
        return quoteList
    }

    /**
     * 获取Message里面的引用Id列表
     */
    @JvmStatic
    fun getQuoteMsgIdList(extendDataStr: String): Array<String?> {
        val quoteList = IMMsgQuoteHelper.getQuoteMsgContentList(extendDataStr)
        // The result always has length 3: the first three quoted ids padded with "". For example,
        // a single quote gives [id, "", ""], and quotes after the third are dropped.
        return Array(3) { if (it < quoteList.size) quoteList[it].quoteMessageId else "" }
    }

    /**
     * 更新 Extend data里面的引用的message JsonObject
     */
    @JvmStatic
    fun updateWithdrawQuoteMsgStatus(extendDataStr: String, withDrawMsgId: String): JSONObject {
        //获取原始列表
        val quoteMsgList = getQuoteMsgContentList(extendDataStr)
        //匹配被撤回的引用消息
        val destination = quoteMsgList.filter {
            // Ids match as substrings in either direction, so "m1" matches a withdrawn id
            // "m1@res". Empty stored ids are excluded because the empty string is contained in
            // every string.
            it.quoteMessageId.isNotEmpty() && (withDrawMsgId.contains(it.quoteMessageId) || it.quoteMessageId.contains(withDrawMsgId))
        }
        for (item in destination) {
            // The parsed entries are changed in place, so serializing the whole quoteMsgList below
            // keeps the unchanged entries alongside the flagged ones.
            item.isWithdraw = true
        }
        // Rebuilt from the original string. Without a "data" key the JSON comes back with its
        // content unchanged; if "data" is not an object, org.json's put with null leaves the key
        // removed.
        val extendData = JSONConstructor.builder(extendDataStr).build()
        if (extendData.has("data")) {
            val data = extendData.optJSONObject("data")
            data?.remove("quote_list")
            // Serialized through Gson, so the key names follow IMQuoteSubMsgContent's Gson mapping
            // rather than the keys written in convertImMsgToQuoteMsgJson.
            data?.put("quote_list", JSONArray(GsonUtils.toJson(quoteMsgList)))
            extendData.remove("data")
            extendData.put("data", data)
        }
        return extendData
    }

    /**
     * 更新 Extend data里面的引用的被删除的 message JsonObject
     */
    @JvmStatic
    fun updateWithdrawQuoteMsgDeleteStatus(extendDataStr: String, deleteMsgId: String): JSONObject {
        //获取原始列表
        val quoteMsgList = getQuoteMsgContentList(extendDataStr)
        //匹配被删除的引用消息
        val destination = quoteMsgList.filter {
            // Same matching rule as for withdrawals, but it sets hasDelete; the withdrawn and
            // deleted flags are independent and can both be set on one entry.
            it.quoteMessageId.isNotEmpty() && (deleteMsgId.contains(it.quoteMessageId) || it.quoteMessageId.contains(deleteMsgId))
        }
        for (item in destination) {
            item.hasDelete = true
        }
        val extendData = JSONConstructor.builder(extendDataStr).build()
        if (extendData.has("data")) {
            val data = extendData.optJSONObject("data")
            data?.remove("quote_list")
            data?.put("quote_list", JSONArray(GsonUtils.toJson(quoteMsgList)))
            extendData.remove("data")
            extendData.put("data", data)
        }
        return extendData
    }

    /**
     * 清空撤回记录，并刷新当前用户的IM用户名
     */
    @JvmStatic
    fun resetWithDrawQuoteMsgList() {
        // Clears the cache and the pending loads, so each conversation is queried again the next
        // time initWithdrawQuoteMsgList runs for it.
        val instance = UserService.getInstance()
        val currentUser = instance.currentUser
        currentUserImUserName = currentUser.userAtDomain ?: ""
        withDrawListDisposables.clear()
        withDrawMsgMap.clear()
    }

    /**
     * 填充会话的撤回消息列表
     */
    @JvmStatic
    fun initWithdrawQuoteMsgList(target: String) {
        // A load starts only when the cache has no list for this target or the list is empty. A
        // conversation without withdrawals is therefore queried again on every call, while a
        // non-empty list changes only through addWithDrawMsg or a reset.
        if (withDrawMsgMap.containsKey(target)) {
            val withDrawMsgList = withDrawMsgMap[target]
            if (withDrawMsgList.isNullOrEmpty()) {
                updateConversationWithdrawMsgList(target)
            }
        } else {
            updateConversationWithdrawMsgList(target)
        }
    }

    /**
     * 异步加载会话的撤回消息列表并存入缓存
     */
    @JvmStatic
    private fun updateConversationWithdrawMsgList(target: String) {
        val instance = UserService.getInstance()
        val currentUser = instance.currentUser
        currentUserImUserName = currentUser.userAtDomain ?: ""
        // The result arrives later on the main thread, so getWithdrawQuoteList finds no entry
        // until the query finishes. It is copied into an ArrayList so that addWithDrawMsg can
        // append to it.
        val disposable = getWithDrawMsgListInDay(target).subscribe { withDrawMsgList ->
            val withDrawMsgList1 = ArrayList(withDrawMsgList)
            withDrawMsgMap[target] = withDrawMsgList1
        }
        withDrawListDisposables.add(disposable)
    }

    /**
     * 获取会话最近一天的撤回消息列表
     */
    @JvmStatic
    private fun getWithDrawMsgListInDay(target: String): Observable<List<AbstractIMMessage>> {
        // The database query runs on the io scheduler, reads currentUserImUserName at that moment,
        // and emits exactly one list before completing.
        return Observable.create<List<AbstractIMMessage>> { emitter ->
            val chatHistories =
                IMChatDataDao.getInstance().getConversationLatestDayWithDrawMsgList(
                    currentUserImUserName,
                    target
                )
            val destination = chatHistories.map { XMPPMessageParser.transform(it) }
            emitter.onNext(destination)
            emitter.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 产生撤回消息的时候，把消息加入到列表中进行实时记录
     */
    @JvmStatic
    fun addWithDrawMsg(withDrawMsg: AbstractIMMessage) {
        // The cache is keyed by the withdrawn message's targetAtDomain. A missing, null or empty
        // entry gets a new one-element list; otherwise the message is appended to the existing
        // list in place.
        val target = withDrawMsg.targetAtDomain
        if (withDrawMsgMap.containsKey(target)) {
            val withDrawMsgList = withDrawMsgMap[target]
            if (withDrawMsgList.isNullOrEmpty()) {
                val newList = arrayListOf<AbstractIMMessage>()
                newList.add(withDrawMsg)
                withDrawMsgMap[target] = newList
            } else {
                withDrawMsgList.add(withDrawMsg)
            }
        } else {
            val withDrawMsgList = arrayListOf<AbstractIMMessage>()
            withDrawMsgList.add(withDrawMsg)
            withDrawMsgMap[target] = withDrawMsgList
        }
    }

    @JvmStatic
    fun getWithdrawQuoteList(quoteMessageList: ArrayList<AbstractIMMessage>): List<AbstractIMMessage> {
        if (quoteMessageList.isEmpty()) {
            return listOf()
        }
        //从引用列表中得到对方的targetAtDomain，用于从targetAtDomain的撤回消息列表中查找被撤回的quoteMsg
        val withDrawMsgList = withDrawMsgMap[quoteMessageList[0].targetAtDomain]
        val withdrawList = quoteMessageList.filter { quoteMessage ->
            isQuoteMessageExist(withDrawMsgList, quoteMessage)
        }
        return withdrawList
    }

}
