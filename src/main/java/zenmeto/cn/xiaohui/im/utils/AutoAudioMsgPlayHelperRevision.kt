/*
 * Keeps an in-memory, time-ordered list of voice messages and a played flag stored in each voice
 * message's JSON, both in the live message content and in the saved chat history extendData. When
 * a voice message is played, autoPlayNextAudioMsg walks forward from it to the first message whose
 * flag is explicitly unplayed. It scrolls the chat RecyclerView to that message if needed and
 * clicks its voice item. The list is filled through addVoiceMsg and removeVoiceMsg and emptied by
 * clearAllVoiceMsg, so autoplay only sees messages registered there. markAudioMsgPlayed sets the
 * flag in memory at once, so the next search skips that message.
 */
package zenmeto.cn.xiaohui.im.utils

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList

import com.lanvalor.xhcommonlib.utils.findFirstVisibleItemPos
import com.lanvalor.xhcommonlib.utils.findLastVisibleItemPos

import kotlin.jvm.JvmStatic

import zenmeto.cn.xiaohui.business.conversation.bean.Conversation
import zenmeto.cn.xiaohui.im.AbstractChatActivity
import zenmeto.cn.xiaohui.im.AbstractChatMsgAdapter
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.IMComplexChatletVoiceContent
import zenmeto.cn.xiaohui.im.VoiceMsgDisplayViewHolder
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory

import org.json.JSONException
import org.json.JSONObject

/** 语音消息自动播放处理类 */
object AutoAudioMsgPlayHelperRevision {
    const val TAG = "AutoAudioMsgPlayHelper"
    /** 语音消息未播放 */
    private const val AUDIO_MSG_IS_NOT_PLAY = 0
    /** 语音消息已播放 */
    private const val AUDIO_MSG_IS_PLAY = 1
    /** 播放标记的字段 */
    private const val AUDIO_MSG_PLAY_STATUS = "audio_msg_play_status"
    /** 用于保存[语音消息体]的[SortedList]*/
    private val audioMsgList = SortedList(AbstractIMMessage::class.java, AudioMsgSortedListCallBack())



    /**
     *       --------
     * 对保存在消息体[ChatHistory.getExtendData]实体类中的[extendDataStr]进行播放状态处理
     * 只处理voice类型
     *       --------
     */
    @JvmStatic
    private fun handlePlayMsgStatus(extendDataStr:String,isPlay: Boolean = true):String {
        val length = extendDataStr.length
        // An empty string is returned unchanged, with nothing parsed or logged.
        if (length == 0) return extendDataStr
        //直接判断该字符串中是否包含以下关键字,来避免过多的无必要解析操作
        if (!extendDataStr.contains("chatlet-data")
                && !extendDataStr.contains("voice"))
            return extendDataStr
        // Starts as the input, so a parse failure or a non-voice display returns the caller's
        // string untouched.
        var originExtendDataStr = extendDataStr
        try {
            val extendData = JSONObject(extendDataStr)
            extendData.optJSONObject("response-data")?.apply {
                optJSONObject("display")?.apply {
                    when (optString("type")) {
                        "voice" -> {
                            val contentObject = optJSONObject("content")
                            // The flag goes into response-data.display.content. If content is
                            // absent nothing is written, but the string is still re-serialized on
                            // the next line.
                            contentObject?.put(AUDIO_MSG_PLAY_STATUS, if (isPlay) AUDIO_MSG_IS_PLAY else AUDIO_MSG_IS_NOT_PLAY)
                            originExtendDataStr = extendData.toString()
                        }
                    }
                }
            }

        }catch (e:Exception){
            e.printStackTrace()
        }
        LogUtils.i(TAG, "---数据:$originExtendDataStr---isPlay:$isPlay")
        return originExtendDataStr
    }

    /** 标记消息体内部的extendData为未播放 */
    @JvmStatic
    fun handleUnPlayMsgStatus(extendDataStr:String):String{
       // Same path as marking played, but writes AUDIO_MSG_IS_NOT_PLAY (0) into the voice content.
       return handlePlayMsgStatus(extendDataStr,false)
    }

    /** 获取该voice消息的播放状态 */
    @JvmStatic
    fun getVoiceMsgPlayStatus(imMessage: AbstractIMMessage):Boolean{
        return getVoiceMsgPlayStatus(imMessage.content)
    }
    /** 获取该voice消息的播放状态 */
    @JvmStatic
    fun getVoiceMsgPlayStatus(conversation: Conversation):Boolean{
        return getVoiceMsgPlayStatus(conversation.content)
    }

    /** 获取该voice消息的播放状态,找不到播放标记所在的content时视为未播放 */
    @JvmStatic
    private fun getVoiceMsgPlayStatus(content: AbstractIMMessageContent?): Boolean {
        // A missing content counts as played, so autoplay never stops on it.
        if (null == content) return true
        var isPlay = true
        // Any content that is not IMComplexChatletVoiceContent keeps isPlay true, which makes
        // non-voice entries invisible to the autoplay search.
        if (content is IMComplexChatletVoiceContent) {
            val disPlayObject = content.optJSONObject("display")
            val contentObject = disPlayObject?.optJSONObject("content")
            // A missing flag defaults to played, so only an explicit 0 means unplayed. For
            // example, {"audio_msg_play_status":0} gives false, while {} gives true.
            isPlay = contentObject != null
                    && contentObject.optInt(AUDIO_MSG_PLAY_STATUS, AUDIO_MSG_IS_PLAY) == AUDIO_MSG_IS_PLAY
        }
        return isPlay
    }

    /**
     *       --------
     * 标记语音消息为已播放,并更新数据库中的记录
     *       --------
     */
    @Throws(JSONException::class)
    @JvmStatic
    fun markAudioMsgPlayed(imMessage: AbstractIMMessage) {
        LogUtils.i(TAG, "输出对象地址:$imMessage")
        // The in-memory flag is set synchronously on the caller's thread, so an autoplay search
        // right after this call already treats the message as played, even before the database
        // write finishes.
        if (imMessage.content is IMComplexChatletVoiceContent){
            val content = imMessage.content
            val contentObject = content?.optJSONObject("display")?.optJSONObject("content")
            contentObject?.put(AUDIO_MSG_PLAY_STATUS, AUDIO_MSG_IS_PLAY)
            LogUtils.i(TAG, "标题当前消息已经播放:$contentObject")
        }
        //由于需要写入数据库,因此开线程进行
        ThreadPoolUtils.executeOnIo(Runnable {
            // Runs on the IO pool. With no stored row or a null extendData, the database keeps its
            // old flag while the in-memory flag stays set.
            val chatHistoryByMessageId = IMChatDataDao.getInstance().getChatHistoryByMessageId(imMessage.messageId) ?: return@Runnable
            val extendData: String = chatHistoryByMessageId.extendData ?: return@Runnable
            // Only JSON whose display type is voice is changed; other extendData is written back
            // as it was.
            val playExtendData = handlePlayMsgStatus(extendData, true)
            LogUtils.i(TAG, "输出更新后的数据:$playExtendData")
            chatHistoryByMessageId.extendData = playExtendData
            IMChatDataDao.getInstance().updateChatHistory(chatHistoryByMessageId)
        })
        LogUtils.i(TAG, "标记后--输出列表数据:${printList(audioMsgList)}")
    }

    /**
     *      --------
     * 处理当前消息被播放时的动作
     * @param curMsg 当前消息体,有可能并非自己需要播放的后一个消息体
     *      --------
     */
    @JvmStatic
    fun autoPlayNextAudioMsg(curMsg: AbstractIMMessage, chatActivity: AbstractChatActivity) {
        //数据为空,不进行操作 可能存在删除 清空数据的操作
        if (audioMsgList.size() == 0) return
        //当前消息所在的位置
        val preIndex = audioMsgList.indexOf(curMsg)
        val size = audioMsgList.size()
        // 已经是最后一条消息了
       if (preIndex == size - 1){
           LogUtils.v(TAG, "已经播放到最后一条消息")
           return
       }
        var nextMsg:AbstractIMMessage?=null
        // Checks indices preIndex+1 through size-1. For example, with size 5 and curMsg at 1, it
        // checks 2, 3 and 4.
        for (i in preIndex until size - 1){
            val nextMsgIndex = i + 1
            //取下一条消息
            val  cur:AbstractIMMessage = audioMsgList.get(nextMsgIndex)
            LogUtils.v(TAG,"自动播放列表---nextMsgIndex:$nextMsgIndex---cur:${cur.content}---msgId:${cur.messageId}" )
            val voiceMsgPlayStatus = getVoiceMsgPlayStatus(cur)
            //当前消息未播放,跳出循环
            if (!voiceMsgPlayStatus){
                nextMsg = cur
                LogUtils.v(TAG,"当前消息还未播放..." )
                break
            }else{
                LogUtils.v(TAG,"当前消息已经播放了...continue" )
            }
        }

        //当前找到的未播放的消息体
        if (nextMsg == null){
            LogUtils.v(TAG,"没遍历到合适的语音消息" )
            return
        }
        val recyclerView = chatActivity.recyclerView
        val adapter = recyclerView.adapter
        if (adapter is AbstractChatMsgAdapter){
            val msgList = adapter.msgList
            //在数据列表中的位置
            val dataIndex = msgList.indexOf(nextMsg)
            LogUtils.v(TAG,"自动播放列表--消息体Index:$dataIndex" )
            var viewHolder: RecyclerView.ViewHolder?=null
            // Returns null when that position is not laid out, which is why the off-screen path
            // fetches the holder again later.
            viewHolder = recyclerView.findViewHolderForAdapterPosition(dataIndex)
            val firstItem = recyclerView.findFirstVisibleItemPos()
            val lastItem = recyclerView.findLastVisibleItemPos()
            LogUtils.v(TAG,"尝试遍历可视范围内的消息体,first:$firstItem--end:$lastItem" )
            var isMsgInOneScreen = false
            // The range excludes lastItem, so a match at the last visible position takes the
            // scroll path.
            for (i in firstItem until lastItem){
                val msg = msgList.get(i)
                if (msg.messageId == nextMsg.messageId) {
                    LogUtils.v(TAG,"当前消息在屏幕内--${nextMsg.messageId}" )
                    isMsgInOneScreen = true
                    break
                }
            }
            if (!isMsgInOneScreen) {
                // After starting the scroll, the holder is looked up again 200 ms later. If the
                // item is still not laid out by then, the lookup gives no
                // VoiceMsgDisplayViewHolder and no click happens.
                recyclerView.smoothScrollToPosition(dataIndex)
                recyclerView.postDelayed(Runnable {
                    viewHolder = recyclerView.findViewHolderForAdapterPosition(dataIndex)
                    LogUtils.v(TAG,"消息体不在同一个屏幕内,滚动---并重新获取ViewHolder---$viewHolder" )
                    //滚动后,重新获取一下试试?
                    val cc = recyclerView.findViewHolderForAdapterPosition(msgList.size())
                    val first = recyclerView.findFirstVisibleItemPos()
                    val last = recyclerView.findLastVisibleItemPos()
                    LogUtils.v(TAG,"firstItem:$first--lastItem:$last---获取到最后一个ViewHolder---$cc" )
                    // Only a VoiceMsgDisplayViewHolder gets the simulated click on leftItem; any
                    // other holder type is ignored.
                    if (viewHolder is VoiceMsgDisplayViewHolder){
                        (viewHolder as VoiceMsgDisplayViewHolder).leftItem.performClick()
                        LogUtils.i(TAG, "找到对应Index的ViewHolder,尝试点击---$viewHolder---\nmsgId:${nextMsg.messageId}" )
                    }
                },200)
            }else{
                // On-screen case: reuses the holder fetched before the visibility check.
                if (viewHolder is VoiceMsgDisplayViewHolder){
                    (viewHolder as VoiceMsgDisplayViewHolder).leftItem.performClick()
                    LogUtils.i(TAG, "找到对应Index的ViewHolder,尝试点击---$viewHolder---\nmsgId:${nextMsg.messageId}" )
                }
            }

            LogUtils.i(AutoAudioMsgPlayHelperRevision.TAG, "autoPlayNextMsg:$nextMsg---originDataIndex:$dataIndex")
        }
    }


    /** 添加语音消息 */
    @JvmStatic
    fun addVoiceMsg(msg: AbstractIMMessage){
        // SortedList places the message by createTime. A message whose id matches an existing
        // entry at the same sort position replaces that entry instead of being added again.
        audioMsgList.add(msg)
        LogUtils.i(TAG, "添加--输出列表数据:${printList(audioMsgList)}")
    }

    @JvmStatic
    fun removeVoiceMsg(msg: AbstractIMMessage){
        // Lookup again goes through compare and areItemsTheSame; an absent message leaves the list
        // unchanged.
        audioMsgList.remove(msg)
        LogUtils.i(TAG, "删除--输出列表数据:${printList(audioMsgList)}")
    }

    @JvmStatic
    fun clearAllVoiceMsg(){
        // Once cleared, autoPlayNextAudioMsg returns at its first check until messages are added
        // again.
        audioMsgList.clear()
    }

    /**
     *       --------
     * 获取保存在消息体[ChatHistory.getExtendData]实体类中的[extendDataStr]的播放状态
     * 只处理voice类型
     *       --------
     */
    @JvmStatic
    private fun getVoiceMsgPlayStatus(extendDataStr:String): Boolean {
        // Follows the same rules as the content-based check, but reads the saved extendData under
        // response-data.display. Empty input, parse errors and non-voice types all count as
        // played.
        var isPlay: Boolean = true
        val length = extendDataStr.length
        if (length == 0) return isPlay
        try {
            val extendData = JSONObject(extendDataStr)
            extendData.optJSONObject("response-data")?.let { data ->
                data.optJSONObject("display")?.apply {
                    when (optString("type")) {
                        "voice" -> {
                            val contentObject = optJSONObject("content")
                            isPlay = contentObject != null
                                    && contentObject.optInt(AUDIO_MSG_PLAY_STATUS,AUDIO_MSG_IS_PLAY) == AUDIO_MSG_IS_PLAY
                        }
                    }
                }
            }

        }catch (e:Exception){
            e.printStackTrace()
        }
        return isPlay
    }
    /**
     * Builds one log line per entry, in sorted order.
     */
    private fun printList(sortedList: SortedList<AbstractIMMessage>):String{
        val stringBuilder = StringBuilder("数据列表:----[\n")
        val size = sortedList.size()
        for (i in 0 until size) {
            val msg = sortedList.get(i)
            stringBuilder.append("消息体${i}---${msg}")
            stringBuilder.append("\n")
        }
        stringBuilder.append("]")
        return stringBuilder.toString()
    }

    /**
     *       --------
     *  管理[SortedList]中的数据
     *       --------
     */
    class AudioMsgSortedListCallBack : SortedList.Callback<AbstractIMMessage>(){
        /**
         * The list is not bound to any view, so insert, remove, move and change notifications do
         * nothing.
         */
        override fun onInserted(position: Int, count: Int) {

        }

        override fun onRemoved(position: Int, count: Int) {

        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {

        }

        override fun onChanged(position: Int, count: Int) {

        }

        /**
         * Messages with the same non-empty id compare equal. Otherwise order is by ascending
         * createTime, and a null message or null time counts as -1 and sorts first.
         */
        override fun compare(o1: AbstractIMMessage?, o2: AbstractIMMessage?): Int {
            return if (areItemsTheSame(o1,o2)){
                 0
            }else{
                val time1 = o1?.createTime?:-1L
                val time2 = o2?.createTime?:-1L
                when{
                    time1<time2->-1
                    time1==time2->0
                    else->1
                }
            }
        }

        override fun areContentsTheSame(item1: AbstractIMMessage?, item2: AbstractIMMessage?): Boolean {
            // Always false, so re-adding a message with the same id is reported as a change, which
            // the empty onChanged ignores.
            return false
        }

        override fun areItemsTheSame(item1: AbstractIMMessage?, item2: AbstractIMMessage?): Boolean {
            val messageId1 = item1?.messageId
            val messageId2 = item2?.messageId
            // Null or empty ids never match, so such messages are never treated as the same item,
            // not even when compared with themselves.
            return  !messageId1.isNullOrEmpty()&&!messageId2.isNullOrEmpty()&&messageId1 == messageId2

        }
    }


}
