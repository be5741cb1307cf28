/*
 * Builds parameter maps for messaging, boot and video-call timing analytics and hands them to
 * ReportHelper as click events. Send and receive events are assembled on a background IO
 * coroutine, reading from chat history or from the Smack message extension. Boot timing takes two
 * calls that share appBootEventMap: addAppBootEvent records the start, and saveAppBootEvent adds
 * the completion time, reports, then clears the map.
 */
package zenmeto.cn.xiaohui.report.biz

import android.os.Build
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import zenmeto.cn.xiaohui.cof.util.DateUtils
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.smack.AbstractMessageReceiver
import zenmeto.cn.xiaohui.im.smack.DataExtension
import zenmeto.cn.xiaohui.im.smack.ExtendData
import zenmeto.cn.xiaohui.report.ReportHelper
import zenmeto.com.xhdatabaselib.entity.im.ChatType
import org.jivesoftware.smack.packet.Message

object ImEventReporter {

    /**
     * The scope is created on first use. SupervisorJob keeps one failing report from cancelling
     * the others, and the IO dispatcher keeps the database lookup off the caller's thread.
     */
    private val ioScope by lazy { CoroutineScope(SupervisorJob()+ Dispatchers.IO) }

    @JvmStatic
    fun addSendMsgEvent(imMessage: AbstractIMMessage){
        ioScope.launch {
            val chatHistory = IMChatDataDao.getInstance().getChatHistoryByHistoryId(imMessage.historyId)
            val params = mutableMapOf<String, Any>()
            params["stanzaId"] = imMessage.messageId
            params["dialogueId"] = imMessage.targetAtDomain
            // A user chat type becomes "chat"; every other type becomes "groupchat".
            params["dialogueType"] = if(chatHistory.chatType == ChatType.user) "chat" else "groupchat"
            params["eventTime"] = DateUtils.getTime(System.currentTimeMillis())
            params["msgTime"] = imMessage.createTime

            // dataType and type are added only when extended data exists and each value is
            // non-empty, so either key may be absent.
            if(chatHistory.extendData.isNullOrEmpty().not()){
                val extendData = ExtendData(chatHistory.extendData)
                val type = extendData.type
                val statisticsType = extendData.data.optString("type")
                if(type.isNullOrEmpty().not()){
                    params["dataType"] = type
                }
                if(statisticsType.isNullOrEmpty().not()){
                    params["type"] = statisticsType
                }
            }
            // sendTime is raw epoch milliseconds, while eventTime is the value formatted by
            // DateUtils.getTime.
            params["sendTime"] = System.currentTimeMillis()
            ReportHelper.instance.addClickEvent("zhyXHSendMsgTime","click_send_msg", params)
        }
    }

    @JvmStatic
    fun addRecvMsgEvent(message: Message){
        ioScope.launch {
            val params = mutableMapOf<String, Any>()
            params["stanzaId"] = message.stanzaId
            params["dialogueId"] = message.to.localpartOrNull.toString()+"@"+message.to.domain.toString()
            params["dialogueType"] = message.type.toString()
            params["eventTime"] = DateUtils.getTime(System.currentTimeMillis())

            // The safe cast gives null when the extension is missing or of another type. In that
            // case msgTime, dataType and type are all left out.
            val dataExtension =  message.getExtension("xh-data", "jabber:client") as? DataExtension
            dataExtension?.let {
                val data = it.data
                if(data.isNullOrEmpty().not()){
                    val extendData = ExtendData(data)
                    val type = extendData.type
                    val statisticsType = extendData.data.optString("type")
                    if(type.isNullOrEmpty().not()){
                        params["dataType"] = type
                    }
                    if(statisticsType.isNullOrEmpty().not()){
                        params["type"] = statisticsType
                    }
                }
                params["msgTime"] = AbstractMessageReceiver.getCreateTime(AbstractMessageReceiver.getExtendData(it))
            }
            // The time is taken when the coroutine runs, not when the message arrived.
            params["recvMsgTime"] = System.currentTimeMillis()

            ReportHelper.instance.addClickEvent("zhyXHRecvMsgTime","recv_msg_event", params)
        }
    }


    /**
     * Shared between addAppBootEvent and saveAppBootEvent. It is a concurrent map, so those calls
     * may come from different threads.
     */
    private val appBootEventMap = ConcurrentHashMap<String, Any>()
    /**
     * Repeated calls before a save overwrite the same keys, so only the latest boot start is kept.
     */
    @JvmStatic
    fun addAppBootEvent(bootType: String, startTime: Long){
        appBootEventMap["bootType"] = bootType
        appBootEventMap["bootStartTime"] = startTime
        appBootEventMap["device"] = Build.MODEL
        appBootEventMap["version"] = "4.8.82309141032"
    }

    @JvmStatic
    fun saveAppBootEvent(completeBootTime: Long){
        // Nothing is reported without a prior addAppBootEvent, or after an earlier save has
        // cleared the map.
        if(appBootEventMap.isEmpty()){
            return
        }
        val params = mutableMapOf<String, Any>()
        // Copying into a new map keeps the clear below from emptying the map handed to
        // ReportHelper.
        params.putAll(appBootEventMap)
        params["completeBootTime"] = completeBootTime

        ReportHelper.instance.addClickEvent("zhyXHMsgLoad","app_boot_event", params)
        appBootEventMap.clear()
    }


    /**
     * Runs on the caller's thread. It shares its event code with addRecvPlaySigalEvent, so entries
     * with the same type and key can be compared by time.
     */
    @JvmStatic
    fun addShowCallingViewEvent(type: String, key: String){
        val params = mutableMapOf<String, Any>()
        params["type"] = type
        params["key"] = key
        params["time"] = System.currentTimeMillis()
        ReportHelper.instance.addClickEvent("zhyXHVideoResponTime","show_calling_view", params)
    }

    @JvmStatic
    fun addRecvPlaySigalEvent(type: String, key: String){
        val params = mutableMapOf<String, Any>()
        params["type"] = type
        params["key"] = key
        params["time"] = System.currentTimeMillis()
        ReportHelper.instance.addClickEvent("zhyXHVideoResponTime","recv_play_sigal", params)
    }


    /**
     * Unlike the timing events, this one carries no time.
     */
    @JvmStatic
    fun addCreateAddRoomEvent(type: String, key: String, caller: Int){
        val params = mutableMapOf<String, Any>()
        params["type"] = type
        params["key"] = key
        params["isCaller"] = caller
        ReportHelper.instance.addClickEvent("zhyXHConnectRate","create_or_add_room", params)
    }


}
