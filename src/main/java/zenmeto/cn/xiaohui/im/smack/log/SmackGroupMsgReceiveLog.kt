/*
 * Traces in DEBUG builds how an incoming Smack message passes the receive filter. Log lines are
 * grouped per stanzaId in a map shared by all instances. appendSmackFilterLogStart opens a block,
 * and the has-receive and cache methods add sections to it. appendSmackFilterLogEnd or
 * appendReceiveUpdateCacheLog then prints everything gathered and removes the entry. Sections
 * added after one of these start a new entry for that stanzaId.
 */
package zenmeto.cn.xiaohui.im.smack.log

import android.text.TextUtils
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic
import zenmeto.cn.xiaohui.BuildConfig
import zenmeto.cn.xiaohui.im.smack.DataExtension
import zenmeto.cn.xiaohui.im.smack.ExtendData
import zenmeto.cn.xiaohui.log.LogUtils
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.ExtensionElement

/**
 * 接收消息过滤日志
 */
class SmackGroupMsgReceiveLog {
    companion object {
        const val TAG = "SmackMsgReceiveLog"
        @JvmStatic
        val instance: SmackGroupMsgReceiveLog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SmackGroupMsgReceiveLog() }
        private val logMap:ConcurrentHashMap<String,StringBuffer> = ConcurrentHashMap()
    }
    /**
     * Returns the singleton rather than this, on every path, so callers can chain further calls.
     */
    fun appendSmackFilterLogStart(message: Message?):SmackGroupMsgReceiveLog {
        if (!BuildConfig.DEBUG) {
            return instance
        }
        if(isObjectNull(message)){
            return instance
        }
        // Any exception thrown while building this section is swallowed, so logging never fails
        // the filter that calls it.
        try {
            getAppendLogger(message!!).run {
                append("--------msgFilter----Start-------").append("\n")
                append("fromDomain:${message.from}").append("\n")
                append("otUser:${message.to}").append("\n")
                append("type=${message.type}").append("\n")
                append("msgId=${message.stanzaId}").append("\n")
                append("body=${message.body}").append("\n")
            }
        } catch (e: Exception) {
        }
        return instance
    }

    /**
     * Keyed by the messageId string itself rather than a Message, so it joins the block only when
     * messageId equals that message's stanzaId.
     */
    fun appendHasReceiveDataBaseLog(userName: String?, messageId: String?, target: String?, isReceived:Boolean) {
        if (!BuildConfig.DEBUG) {
            return
        }
        if(isObjectNull(messageId)){
            return
        }
        // Records the user, target and whether the database already had this message, between its
        // own markers.
        getAppendLogger(messageId!!).run {
            append("------------has receive from db start----------").append("\n")
            append("userName:$userName").append("\n")
            append("messageId:$messageId").append("\n")
            append("target:$target").append("\n")
            append("isReceivedFromDataBase:$isReceived").append("\n")
            append("------------has receive from db end----------").append("\n")
        }
    }

    /**
     * Buffers the hasReceive result under the message's stanzaId. A message with no stanzaId
     * writes to a detached buffer that is never printed.
     */
    fun appendHasReceivedLog(message: Message?, hasReceive:Boolean) {
        if (!BuildConfig.DEBUG) {
            return
        }
        if (Objects.isNull(message)) {
            return
        }
        getAppendLogger(message!!).run {
            append("------------has receive----------").append("\n")
            append("messageId:${message.stanzaId}").append("\n")
            append("hasReceive:$hasReceive").append("\n")
            append("------------has receive end----------").append("\n")
        }
    }

    /**
     * Buffers the cache-update result. This is one of two methods that end a block: it prints and
     * drops the buffer for stanzaId.
     */
    fun appendReceiveUpdateCacheLog(stanzaId: String?, isReceived: Boolean) {
        if (!BuildConfig.DEBUG) {
            return
        }
        if(isObjectNull(stanzaId)){
            return
        }
        getAppendLogger(stanzaId!!).run {
            append("------------update receive cache----------")
            append("\n")
            append("messageId:${stanzaId}")
            append("\n")
            append("isReceived:$isReceived")
            append("\n")
            append("------------update receive cache end----------")
            append("\n")
        }
        // Prints everything buffered so far for this stanzaId, not just this section, then drops
        // it.
        appendLogAndFlush(getAppendLogger(stanzaId).toString())
        logMap.remove(stanzaId)
    }

    /**
     * Buffers whether the message was found in the receive cache. Nothing is printed until a
     * block-ending method runs for the same stanzaId.
     */
    fun appendReceiveFromCacheLog(message: Message?, isReceived:Boolean) {
        if (!BuildConfig.DEBUG) {
            return
        }
        if (Objects.isNull(message)) {
            return
        }
        getAppendLogger(message!!).run {
            append("------------receive from cache----------").append("\n")
            append("messageId:${message.stanzaId}").append("\n")
            append("isReceiveFromCache:$isReceived").append("\n")
            append("------------receive from cache end----------").append("\n")
        }
    }

    /**
     * Closes the block begun by appendSmackFilterLogStart. Everything buffered for this stanzaId
     * is printed and the buffer is dropped.
     */
    fun appendSmackFilterLogEnd(message: Message?, isNeedReceived:Boolean) {
        if (!BuildConfig.DEBUG) {
            return
        }
        if (Objects.isNull(message)) {
            return
        }
        try {
            getAppendLogger(message!!).run {
                append("\n")
                append("-----MessageType----")
                append(getMessageTypeLog(message))
                append("\n")
                append("isNeedReceived:$isNeedReceived")
                append("\n")
                append("--------msgFilter----End-------")
                append("\n")
            }
            val content = getAppendLogger(message!!).toString()
            appendLogAndFlush(content)
            // Drop the map entry, so a repeated stanzaId starts a fresh
            // block.
            message.stanzaId?.let { logMap.remove(it) }
        } catch (e: Exception) {
        }
    }

    /**
     * Reads the "xh-data" extension in namespace "jabber:client", but only when it is a
     * DataExtension. Non-empty data is parsed into ExtendData. Each flag is true if either type or
     * dataType equals its literal: type "withdraw" sets isWithDraw, and the other two flags stay
     * false. Without the extension, xhDataValue stays empty and all three flags are false.
     */
    private fun getMessageTypeLog(message: Message):String{
        var xhDataValue = ""
        var isTip = false
        var isWithDraw = false
        var isSyncDelete = false
        val xhDataExtension: ExtensionElement? = message.getExtension("xh-data", "jabber:client")
        if (xhDataExtension is DataExtension) {
            val dataExtension= xhDataExtension
            xhDataValue = dataExtension.data
            if(!TextUtils.isEmpty(xhDataValue)) {
                val extendData = ExtendData(xhDataValue)
                isTip =
                    "tip" == extendData.type || "tip" == extendData.dataType
                isWithDraw =
                    "withdraw" == extendData.type || "withdraw" == extendData.dataType
                isSyncDelete =
                    "sync_delete" == extendData.type || "sync_delete" == extendData.dataType
            }
        }
        val stringBuilder = StringBuffer()
        stringBuilder.append("xhDataValue=${xhDataValue}").append("\n")
        stringBuilder.append("isTip:$isTip").append("\n")
        stringBuilder.append("isWithDraw:$isWithDraw").append("\n")
        stringBuilder.append("isSyncDelete:$isSyncDelete").append("\n")
        return stringBuilder.toString()
    }


    /****************************** private method *************************/
    private fun getAppendLogger(message: Message?):StringBuffer {
        // A null message or id gives a detached buffer, so its lines are never printed.
        if(Objects.isNull(message)){
            return StringBuffer()
        }
        val messageId = message!!.stanzaId ?: return StringBuffer()
        return getAppendLogger(messageId)
    }

    /**
     * Returns the stored buffer for messageId, or stores and returns a new empty one. Entries are
     * removed only by the two block-ending methods.
     */
    private fun getAppendLogger(messageId:String):StringBuffer {
        return if(logMap.containsKey(messageId)){
            logMap[messageId]!!
        }else{
            logMap[messageId] = StringBuffer()
            logMap[messageId]!!
        }
    }

    /**
     * All output goes through here: LogUtils.v under TAG, and only in DEBUG builds.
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

}
