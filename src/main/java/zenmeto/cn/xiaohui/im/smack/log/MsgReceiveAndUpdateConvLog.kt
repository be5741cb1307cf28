/*
 * Collects debug-only log text about incoming messages being saved and their conversations being
 * updated, and prints it through LogUtils.v. Lines for one message are buffered per stanzaId in a
 * map shared by every instance. appendDataBaseHistoryLog and appendDataBaseConvLog only add to
 * that buffer. Either appendChatHistoryAndConvLog overload then adds its own block, prints the
 * whole buffer and removes the entry. The conversation-load methods skip the map: they build their
 * text locally and print it at once.
 */
package zenmeto.cn.xiaohui.im.smack.log

import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic
import zenmeto.cn.xiaohui.BuildConfig
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.com.xhdatabaselib.entity.im.ChatConversation
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity
import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.Message

/**
* 数据库消息入库以及更改会话机制日志
*/
open class MsgReceiveAndUpdateConvLog {
    companion object {
        const val TAG = "MsgReceiveAndUpdateConvLog"
        @JvmStatic
        val instance: MsgReceiveAndUpdateConvLog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MsgReceiveAndUpdateConvLog() }
        /**
         * Maps a stanzaId to the log text gathered for it so far. An entry stays until one of the
         * appendChatHistoryAndConvLog overloads prints and removes it.
         */
        private val logMap:ConcurrentHashMap<String,StringBuffer> = ConcurrentHashMap()
    }

    /**
     * The block for one received message: the saved history row, the conversation, the business
     * message and the raw Smack stanza, in that order, between start and end markers.
     */
    fun appendChatHistoryAndConvLog(chatHistory: ChatHistory?,businessMsg:AbstractIMMessage?,
                                    smackMsg:Message?,conv:ChatConversation?) {
        if (!BuildConfig.DEBUG) {
            return
        }
        // If any argument is null, the whole block is skipped and nothing is printed. Lines
        // buffered earlier for this stanzaId then stay in the map.
        if(isObjectNull(chatHistory) || isObjectNull(businessMsg) || isObjectNull(smackMsg)
            || isObjectNull(conv)) {
            return
        }
        val cache = getAppendLogger(chatHistory)
        cache.append("--------msgReceive----Start-------")
        cache.append("\n")
        cache.append(getChatHistoryLog(chatHistory!!))
        cache.append(getConvLog(conv!!))
        cache.append(getIMMessageLog(businessMsg!!))
        cache.append(getOriginMessage(smackMsg!!))
        cache.append("--------msgReceive----End-------")
        cache.append("\n")
        // This lookup returns the same map entry as cache, so lines buffered earlier by the
        // database methods print ahead of the start marker.
        appendLogAndFlush(getAppendLogger(chatHistory).toString())
        // Drop the buffer once printed, so the next block for this stanzaId starts clean.
        chatHistory.stanzaId?.let { logMap.remove(it) }
    }


    /**
     * Same as the four-argument overload, but chatRoomEntity must also be non-null. The second
     * convName line then shows the room's naturalName in place of the conversation's
     * coupleConversationTitle.
     */
    fun appendChatHistoryAndConvLog(chatHistory: ChatHistory?, businessMsg: AbstractIMMessage?,
                                    smackMsg: Message?, conv: ChatConversation?, chatRoomEntity: ChatRoomEntity?) {
        if (!BuildConfig.DEBUG) {
            return
        }
        if(isObjectNull(chatHistory) || isObjectNull(businessMsg) || isObjectNull(smackMsg)
            || isObjectNull(conv) || isObjectNull(chatRoomEntity)) {
            return
        }
        val cache = getAppendLogger(chatHistory)
        cache.append("--------msgReceive----Start-------")
        cache.append("\n")
        cache.append(getChatHistoryLog(chatHistory!!))
        cache.append(getConvLog(conv!!,chatRoomEntity))
        cache.append(getIMMessageLog(businessMsg!!))
        cache.append(getOriginMessage(smackMsg!!))
        cache.append("--------msgReceive----End-------")
        cache.append("\n")
        appendLogAndFlush(getAppendLogger(chatHistory).toString())
        chatHistory.stanzaId?.let { logMap.remove(it) }
    }

    /**
     * Buffers only, and only in DEBUG builds. These lines are printed by the next
     * appendChatHistoryAndConvLog call for the same stanzaId.
     */
    fun appendDataBaseHistoryLog(chatHistory: ChatHistory?, result: Long) {
        if (!BuildConfig.DEBUG) {
            return
        }
        getAppendLogger(chatHistory).run {
            append("\n")
            // rid is chatHistory.id. messageId is the stanzaId used as the map key.
            append("save chatHistory finished. rid=${chatHistory!!.id}").append("\n")
            append("messageId=${chatHistory.stanzaId}").append("\n")
            append("result:$result").append("\n")
        }
    }

    /**
     * Buffers the given content between success markers under the history's stanzaId, only in
     * DEBUG builds. Nothing is printed here.
     */
    fun appendDataBaseConvLog(chatHistory: ChatHistory?, content:String) {
        if (!BuildConfig.DEBUG) {
            return
        }
        getAppendLogger(chatHistory).run {
            append("------update conversation success-------").append("\n")
            append(content).append("\n")
            append("------update conversation success end-------").append("\n")
        }
    }

    /**
     * The string is built in every build type; only printing is gated on DEBUG. Each item is
     * followed by ";", and the end marker follows with no line break: ["a","b"] gives
     * "a;b;--------loadConv----End-------".
     */
    fun appendConvLoadLog(list:List<String>) {
        val cache = StringBuilder()
        cache.append("--------loadConv----Start-------")
        cache.append("\n")
        list.forEach {
            cache.append(it)
            cache.append(";")
        }
        cache.append("--------loadConv----End-------")
        cache.append("\n")
        val content = cache.toString()
        appendLogAndFlush(content)
    }

    /**
     * Each conversation gets the same nine-line layout from the one-argument getConvLog, one after
     * another with no separator.
     */
    fun appendConvLoadFinishLog(list:List<ChatConversation>) {
        val cache = StringBuilder()
        cache.append("--------loadConvFinish----Start-------")
        cache.append("\n")
        list.forEach {
            cache.append(getConvLog(it))
        }
        cache.append("--------loadConvFinish----End-------")
        cache.append("\n")
        val content = cache.toString()
        appendLogAndFlush(content)
    }

    /**
     * The only place text leaves this class. Everything is logged at verbose level under TAG, and
     * nothing is printed outside DEBUG builds.
     */
    private fun appendLogAndFlush(logContent:String) {
        if (!BuildConfig.DEBUG) {
            return
        }
        LogUtils.v(TAG, logContent)
    }

    private fun isObjectNull(obj:Any?):Boolean {
        return Objects.isNull(obj)
    }

    /**
     * One "label:value" line per field, each ending in a newline. createTime's .time is read
     * directly, so createTime must be non-null.
     */
    private fun getChatHistoryLog(chatHistory: ChatHistory):String {
        val id = "chatHistory:${chatHistory.id}"
        val target = "target:${chatHistory.target}"
        val targetNickName = "targetNickName:${chatHistory.targetNickName}"
        val targetType = "targetType:${chatHistory.chatType}"
        val content = "content:${chatHistory.body}"
        val readStatus = "readStatus:${chatHistory.readStatus}"
        val createTime = "createTime:${chatHistory.createTime.time}"
        return id + "\n" + target + "\n" + targetNickName + "\n" + targetType + "\n" + content + "\n" + readStatus + "\n" + createTime + "\n"
    }

    /**
     * Reads conversation.chatHistory for three lines, so that history must be set. Two lines are
     * both labelled "convName": the first holds userName, the second coupleConversationTitle.
     */
    private fun getConvLog(conversation: ChatConversation):String {
        val convId = "convId:${conversation.id}"
        val convName = "convName:${conversation.userName}"
        val groupName = "convName:${conversation.coupleConversationTitle}"
        val convHistoryId = "conv-historyId:${conversation.chatHistory.id}"
        val convHistoryContent = "conv-historyContent:${conversation.chatHistory.body}"
        val convHistoryTime = "conv-historyTime:${conversation.chatHistory.createTime.time}"
        val lastReadMsgTime = "conv-lastReadMessageTime:${conversation.lastReadMessageTime}"
        val lastReadMsgId = "conv-lastReadMessageId:${conversation.lastReadMessageId}"
        val convUnreadMsgCnt = "conv-unreadMsgCnt:${conversation.unReadMsgCnt}"
        return convId + "\n" + convName + "\n" + groupName + "\n" + convHistoryId +
                "\n" + convHistoryContent + "\n" + convHistoryTime + "\n" + lastReadMsgTime +
                "\n" + lastReadMsgId + "\n" + convUnreadMsgCnt + "\n"
    }

    /**
     * Same nine lines as the one-argument getConvLog. The second convName line comes from
     * chatRoomEntity's naturalName, which prints as "null" when the entity is null.
     */
    private fun getConvLog(conversation: ChatConversation,chatRoomEntity: ChatRoomEntity?):String{
        val cache = StringBuilder()
        cache.append("convId:${conversation.id}").append("\n")
        cache.append("convName:${conversation.userName}").append("\n")
        cache.append("convName:${chatRoomEntity?.naturalName}").append("\n")
        cache.append("conv-historyId:${conversation.chatHistory.id}").append("\n")
        cache.append("conv-historyContent:${conversation.chatHistory.body}").append("\n")
        cache.append("conv-historyTime:${conversation.chatHistory.createTime.time}").append("\n")
        cache.append("conv-lastReadMessageTime:${conversation.lastReadMessageTime}").append("\n")
        cache.append("conv-lastReadMessageId:${conversation.lastReadMessageId}").append("\n")
        cache.append("conv-unreadMsgCnt:${conversation.unReadMsgCnt}").append("\n")
        return cache.toString()
    }

    private fun getIMMessageLog(message: AbstractIMMessage):String {
        val busMsgId = "busMsgId:${message.messageId}"
        val isRead = "isRead:${message.isRead}"
        val historyId = "chatHistoryId:${message.historyId}"
        return busMsgId + "\n" + isRead + "\n" + historyId + "\n"
    }

    /**
     * The alreadyRead extension is looked up by element name and namespace. If it is absent, the
     * line reads "alreadyRead:null". All extensions are printed through the list's toString.
     */
    private fun getOriginMessage(message: Message):String {
        val extensionElement: ExtensionElement? =
                message.getExtension("alreadyRead", "urn:xmpp:dialogue:already:read")
        val messageStanzaId = "messageStanzaId:${message.stanzaId}"
        val extension = "extension:${message.extensions}"
        val alreadyRead = "alreadyRead:$extensionElement"
        return messageStanzaId + "\n" + extension + "\n" + alreadyRead + "\n"
    }

    private fun getAppendLogger(chatHistory: ChatHistory?):StringBuffer {
        // With no chatHistory or id there is no key, so writes go to a throwaway buffer that is
        // never printed.
        if(Objects.isNull(chatHistory)){
            return StringBuffer()
        }
        val messageId = chatHistory!!.stanzaId ?: return StringBuffer()
        return getAppendLogger(messageId)
    }

    /**
     * Returns the buffer stored for messageId, or stores a new empty one and returns it. Repeated
     * calls with the same id therefore keep adding to one buffer.
     */
    private fun getAppendLogger(messageId:String):StringBuffer {
        return if(logMap.containsKey(messageId)){
            logMap[messageId]!!
        }else{
            logMap[messageId] = StringBuffer()
            logMap[messageId]!!
        }
    }
}
