/*
 * Keeps a process-wide, time-ordered list of voice messages, records in each message's JSON extend
 * data whether it has been played, and moves auto-playback on to the next unplayed one. Callers
 * fill the shared SortedList through addVoiceMsg, removeVoiceMsg and clearAllVoiceMsg, and
 * autoPlayNextAudioMsg reads it. markAudioMsgPlayed sets the flag in memory at once and rewrites
 * the stored chat history on an IO thread. autoPlayNextAudioMsg then walks forward from the
 * current message, skips played ones, scrolls the chat if needed and clicks the target's view
 * holder to start it.
 */
package zenmeto.cn.xiaohui.im.utils

import android.text.TextUtils

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList

import com.lanvalor.xhcommonlib.utils.findFirstVisibleItemPos
import com.lanvalor.xhcommonlib.utils.findLastVisibleItemPos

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

import org.json.JSONObject

/**
 * ClassName : AutoAudioMsgPlayHelper
 * Description : 自动音频消息播放帮助类
 */
object AutoAudioMsgPlayHelper {
    const val TAG: String = "AutoAudioMsgPlayHelper"

    /**
     * Returns the extend data rewritten so the voice content is flagged as not played, or the
     * input unchanged when it holds no voice display.
     */
    @JvmStatic
    fun handleUnPlayMsgStatus(extendDataStr: String): String {
        return handlePlayMsgStatus(extendDataStr, false)
    }

    /**
     * Key written inside response-data.display.content; readers treat an absent key as played.
     */
    private const val AUDIO_MSG_PLAY_STATUS = "audio_msg_play_status"

    private const val AUDIO_MSG_IS_PLAY = 1
    private const val AUDIO_MSG_IS_NOT_PLAY = 0

    /**
     * Lives in an object, so one list is shared by every chat until clearAllVoiceMsg runs.
     * Ordering and identity come from AudioMsgSortedListCallBack, so adding a message whose id is
     * already present replaces that entry.
     */
    private val audioMsgList: SortedList<AbstractIMMessage> =
        SortedList(AbstractIMMessage::class.java, AudioMsgSortedListCallBack())

    /**
     * 处理消息播放状态
     */
    @JvmStatic
    private fun handlePlayMsgStatus(extendDataStr: String, isPlay: Boolean = true): String {
        if (extendDataStr.isEmpty()) {
            return extendDataStr
        }
        // Cheap substring test that avoids parsing JSON for data mentioning neither marker; either
        // substring alone is enough to go on to parsing.
        if (!extendDataStr.contains("chatlet-data") && !extendDataStr.contains("voice")) {
            return extendDataStr
        }
        // Stays as the input unless a voice display is found, so non-voice or malformed data comes
        // back unchanged.
        var originExtendDataStr = extendDataStr
        try {
            val extendData = JSONObject(extendDataStr)
            val data = extendData.optJSONObject("response-data")
            if (data != null) {
                val displayObject = data.optJSONObject("display")
                if (displayObject != null) {
                    val subType = displayObject.optString("type")
                    if ("voice" == subType) {
                        val contentObject = displayObject.optJSONObject("content")
                        // With no content object nothing is set, but the string is still
                        // re-serialised from the parsed JSON on the next line.
                        contentObject?.put(
                            AUDIO_MSG_PLAY_STATUS,
                            if (!isPlay) AUDIO_MSG_IS_NOT_PLAY else AUDIO_MSG_IS_PLAY
                        )
                        originExtendDataStr = extendData.toString()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        LogUtils.i(TAG, "---数据:$originExtendDataStr---isPlay:$isPlay")
        return originExtendDataStr
    }

    /**
     * 获取语音消息播放状态
     *
     * @return 当前消息是否已播放
     */
    @JvmStatic
    fun getVoiceMsgPlayStatus(imMessage: AbstractIMMessage): Boolean {
        return getVoiceMsgPlayStatus(imMessage.content)
    }

    @JvmStatic
    fun getVoiceMsgPlayStatus(conversation: Conversation): Boolean {
        return getVoiceMsgPlayStatus(conversation.content)
    }

    @JvmStatic
    private fun getVoiceMsgPlayStatus(content: AbstractIMMessageContent?): Boolean {
        // Null content counts as played, so such a message is never picked for auto-play.
        if (content == null) {
            return true
        }
        var isPlay = true
        // Only IMComplexChatletVoiceContent is read; other content counts as played. For voice
        // content, a missing display or content object yields false, while content {} without the
        // key yields the default 1 and so true.
        if (content is IMComplexChatletVoiceContent) {
            val disPlayObject = content.optJSONObject("display")
            val contentObject = disPlayObject?.optJSONObject("content")
            isPlay =
                contentObject != null && contentObject.optInt(
                    AUDIO_MSG_PLAY_STATUS,
                    AUDIO_MSG_IS_PLAY
                ) == AUDIO_MSG_IS_PLAY
        }
        return isPlay
    }

    @JvmStatic
    fun markAudioMsgPlayed(imMessage: AbstractIMMessage) {
        LogUtils.v(TAG, "输出对象地址:$imMessage")
        // The in-memory flag is set first, so getVoiceMsgPlayStatus sees the change at once,
        // before the database write finishes.
        if (imMessage.content is IMComplexChatletVoiceContent) {
            val content = imMessage.content
            val disPlayObject = content?.optJSONObject("display")
            val contentObject = disPlayObject?.optJSONObject("content")
            contentObject?.put(AUDIO_MSG_PLAY_STATUS, AUDIO_MSG_IS_PLAY)
            LogUtils.v(TAG, "标记当前消息已经播放:$contentObject")
        }
        //更新本地存储数据库
        ThreadPoolUtils.executeOnIo {
            // A missing history row or null extendData ends the task without writing; otherwise
            // handlePlayMsgStatus with true sets the flag in the stored JSON.
            val chatHistory = IMChatDataDao.getInstance()
                .getChatHistoryByMessageId(imMessage.messageId) ?: return@executeOnIo
            val extendData = chatHistory.extendData ?: return@executeOnIo
            val playExtendData = handlePlayMsgStatus(extendData, true)
            chatHistory.extendData = playExtendData
            LogUtils.v(TAG, "输出更新后的数据:$playExtendData")
            IMChatDataDao.getInstance().updateChatHistory(chatHistory)
        }
        // Runs right after queuing the IO task, so the database may not be updated yet when this
        // logs.
        LogUtils.v(TAG, "标记后--输出列表数据:${printList(audioMsgList)}")
    }

    @JvmStatic
    fun autoPlayNextAudioMsg(curMsg: AbstractIMMessage, chatActivity: AbstractChatActivity) {
        if (audioMsgList.size() == 0) {
            return
        }
        val size = audioMsgList.size()
        // When indexOf reports 0, the list is rescanned by messageId. If curMsg is not in the
        // list, indexOf gives -1 and the search below starts at index 0.
        var preIndex = if (audioMsgList.indexOf(curMsg) == 0) {
            var getIndex = 0
            for (index in 0 until size) {
                val abstractIMMessage = audioMsgList[index]
                if (abstractIMMessage.messageId == curMsg.messageId) {
                    getIndex = index
                    LogUtils.v(TAG, "遍历获取到preIndex的消息体:$getIndex")
                    break
                }
            }
            getIndex
        } else {
            audioMsgList.indexOf(curMsg)
        }
        LogUtils.v(TAG, "输出preIndex:$preIndex--size:$size")
        // The current message is the newest voice message, so there is nothing after it.
        if (preIndex == size - 1) {
            LogUtils.v(TAG, "已经播放到最后一条消息")
            return
        }
        var nextMsg: AbstractIMMessage? = null
        // Steps forward past played messages. Example: size 4, preIndex 1, item 2 played, item 3
        // unplayed; the first pass raises preIndex to 2 and the second picks index 3.
        while (preIndex < size) {
            val nextMsgIndex = preIndex + 1

            if (nextMsgIndex >= size) {
                LogUtils.v(TAG, "已经播放到最后一条消息")
                return
            }
            val msg = audioMsgList[nextMsgIndex]
            LogUtils.v(
                TAG,
                "自动播放列表---nextMsgIndex:$nextMsgIndex---cur:${msg.content}---msgId:${msg.messageId}"
            )
            if (getVoiceMsgPlayStatus(msg)) {
                LogUtils.v(TAG, "当前消息已经播放了...continue")
                preIndex++
                continue
            } else {
                LogUtils.v(TAG, "当前消息还未播放...")
                nextMsg = msg
            }
            break
        }

        if (nextMsg == null) {
            LogUtils.v(TAG, "没遍历到合适的语音消息")
            return
        }

        // Only an AbstractChatMsgAdapter lets nextMsg be mapped to an adapter position; with any
        // other adapter nothing is played.
        val recyclerView = chatActivity.recyclerView
        if (recyclerView.adapter is AbstractChatMsgAdapter) {
            val msgList = (recyclerView.adapter as AbstractChatMsgAdapter).msgList
            val dataIndex = msgList.indexOf(nextMsg)
            LogUtils.v(TAG, "自动播放列表--消息体Index:$dataIndex")
            // Taken before any scrolling; RecyclerView returns null for a position with no
            // laid-out holder.
            var viewHolder = recyclerView.findViewHolderForAdapterPosition(dataIndex)
            var firstItem = recyclerView.findFirstVisibleItemPos()
            var lastItem = recyclerView.findLastVisibleItemPos()
            LogUtils.v(
                TAG,
                "尝试遍历可视范围内的消息体,first:$firstItem--end:$lastItem"
            )
            var isMsgInOneScreen = false
            // Checks whether nextMsg's id appears among the visible positions, which decides
            // between clicking now and scrolling first.
            while (firstItem < lastItem) {
                val msg = msgList[firstItem]
                if (msg.messageId == nextMsg.messageId) {
                    LogUtils.v(TAG, "当前消息在屏幕内--${nextMsg.messageId}")
                    isMsgInOneScreen = true
                    break
                }
                firstItem++
            }
            if (!isMsgInOneScreen) {
                recyclerView.smoothScrollToPosition(dataIndex)
                /**
                 * smoothScroll 需要点时间 等待下
                 */
                recyclerView.postDelayed({
                    // Looked up again once the delay has passed; if the scroll has not brought the
                    // item on screen yet, the holder is null and nothing is clicked.
                    viewHolder = recyclerView.findViewHolderForAdapterPosition(dataIndex)
                    LogUtils.v(
                        TAG,
                        "消息体不在同一个屏幕内,滚动---并重新获取ViewHolder---$viewHolder"
                    )
                    // lastViewHolder and the visible range are used only for the log below.
                    val lastViewHolder =
                        recyclerView.findViewHolderForAdapterPosition(msgList.size())

                    val first = recyclerView.findFirstVisibleItemPos()
                    val last = recyclerView.findLastVisibleItemPos()
                    LogUtils.v(
                        TAG,
                        "firstItem:${first}--lastItem:${last}---获取到最后一个ViewHolder---$lastViewHolder"
                    )
                    // Playback is started by clicking the holder's leftItem; holders of any other
                    // type are left alone.
                    if (viewHolder is VoiceMsgDisplayViewHolder) {
                        (viewHolder as VoiceMsgDisplayViewHolder).leftItem.performClick()
                        LogUtils.i(
                            TAG,
                            "找到对应Index的ViewHolder,尝试点击---$viewHolder---" +
                                    "\nmsgId:${nextMsg.messageId}"
                        )
                    }
                }, 200)
            } else {
                // The item is already on screen, so the holder fetched before the visibility scan
                // is clicked directly.
                if (viewHolder is VoiceMsgDisplayViewHolder) {
                    (viewHolder as VoiceMsgDisplayViewHolder).leftItem.performClick()
                    LogUtils.i(
                        TAG,
                        "找到对应Index的ViewHolder,尝试点击---$viewHolder---" +
                                "\nmsgId:${nextMsg.messageId}"
                    )
                }
            }
            LogUtils.i(TAG, "autoPlayNextMsg:$nextMsg---originDataIndex:$dataIndex")
        }
    }


    /**
     * 维护语音消息列表
     */
    class AudioMsgSortedListCallBack : SortedList.Callback<AbstractIMMessage>() {
        /**
         * The list is not bound to an adapter, so the change callbacks do nothing.
         */
        override fun onChanged(position: Int, count: Int) {
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
        }

        /**
         * Equal non-empty ids give 0 so SortedList treats them as one entry; otherwise messages
         * sort by createTime ascending, with a null message taking -1.
         */
        override fun compare(o1: AbstractIMMessage?, o2: AbstractIMMessage?): Int {
            if (areItemsTheSame(o1, o2))
                return 0
            val age1 = o1?.createTime ?: -1
            val age2 = o2?.createTime ?: -1
            return if (age1 < age2) {
                -1
            } else if (age1 == age2) {
                0
            } else {
                1
            }
        }

        override fun onInserted(position: Int, count: Int) {
        }

        override fun onRemoved(position: Int, count: Int) {
        }

        /**
         * Always reports a change; with onChanged empty this has no visible effect.
         */
        override fun areContentsTheSame(oldItem: AbstractIMMessage?, newItem: AbstractIMMessage?): Boolean {
            return false
        }

        /**
         * Null or empty ids never match, so messages without an id are never merged with one
         * another.
         */
        override fun areItemsTheSame(item1: AbstractIMMessage?, item2: AbstractIMMessage?): Boolean {
            val messageId1 = item1?.messageId
            val messageId2 = item2?.messageId
            return !TextUtils.isEmpty(messageId1) && !TextUtils.isEmpty(messageId2) && messageId1 == messageId2
        }
    }

    @JvmStatic
    fun addVoiceMsg(msg: AbstractIMMessage) {
        // Inserted at its createTime position; an existing entry with the same id is replaced.
        audioMsgList.add(msg)
        LogUtils.i(TAG, "添加--输出列表数据:${printList(audioMsgList)}")
    }

    @JvmStatic
    fun removeVoiceMsg(msg: AbstractIMMessage) {
        // Located through compare and areItemsTheSame, so a different instance with the same id
        // removes the stored entry.
        audioMsgList.remove(msg)
        LogUtils.i(TAG, "删除--输出列表数据:${printList(audioMsgList)}")
    }

    @JvmStatic
    fun clearAllVoiceMsg() {
        audioMsgList.clear()
    }

    @JvmStatic
    private fun getVoiceMsgPlayStatus(extendDataStr: String): Boolean {
        if (extendDataStr.isEmpty()) {
            return true
        }
        var isPlay = true
        try {
            val extendData = JSONObject(extendDataStr)
            val data = extendData.optJSONObject("response-data")
            if (data != null) {
                val displayObject = data.optJSONObject("display")
                if (displayObject != null) {
                    val subType = displayObject.optString("type")
                    if ("voice" == subType) {
                        val contentObject = displayObject.optJSONObject("content")
                        isPlay = contentObject != null && contentObject.optInt(
                            AUDIO_MSG_PLAY_STATUS,
                            AUDIO_MSG_IS_PLAY
                        ) == AUDIO_MSG_IS_PLAY
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isPlay
    }

    /**
     * Builds the multi-line dump of the list used by the log calls.
     */
    private fun printList(sortedList: SortedList<AbstractIMMessage>): String {
        val stringBuilder = StringBuilder("数据列表size:${sortedList.size()}----[\n")
        for (i in 0 until sortedList.size()) {
            val msg = sortedList[i]
            stringBuilder.append("消息体$i---$msg")
            stringBuilder.append("\n")
        }
        stringBuilder.append("]")
        return stringBuilder.toString()
    }
}
