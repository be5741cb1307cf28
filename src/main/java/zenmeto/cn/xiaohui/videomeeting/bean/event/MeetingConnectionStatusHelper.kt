/*
 * Turns periodic WebRTC stats snapshots into per-user connection-quality events posted on the
 * default EventBus. parseReport keeps only inbound and outbound RTP entries and deserialises each
 * one through Gson into a typed status. It stores the latest snapshot per stream in
 * userConnectionReportMap, where calculateSampleData turns cumulative counters into per-interval
 * differences. sendEvent folds each user's streams into a MeetingConnectionEvent and caches it for
 * compareAndUpdateNetStatus. Each report re-arms a watchdog on a private HandlerThread that marks
 * everything invalid when reports stop, and release drops the state and stops the thread.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.ViewGroup
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.reflect.TypeToken
import java.lang.ref.SoftReference
import java.lang.reflect.Type
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.videomeeting.base.impl.MeetingServiceImpl
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.webrtc.RTCStats

object MeetingConnectionStatusHelper {
    private const val TAG = "MeetingConnection"
    /**
     * These prefixes are matched against the keys of the stats map; TYPE_VIDEO is a substring test
     * on the same key that picks the video class over the audio class.
     */
    private const val INBOUND_RTP = "RTCInboundRTP"
    private const val OUTBOUND_RTP = "RTCOutboundRTP"
    private const val TYPE_VIDEO = "Video"

    /**
     * The thread is created lazily by parseReport and quit by release; timeoutHandler posts
     * timeOutRunnable onto its looper.
     */
    private var handlerThread: HandlerThread? = null
    private var timeoutHandler: Handler? = null
    var currentUserName = ""
    /**
     * Keyed by the userName passed to parseReport, and sendEvent reads the "janus" entry as the
     * local sending side. A stream is added the first time it is seen; later snapshots with a
     * matching ssrc replace the stored info in place.
     */
    private var userConnectionReportMap = HashMap<String, ArrayList<MeetingConnectionStatus<BaseMeetingConnectionStatus>>>()
    /**
     * Rebuilt on every sendEvent, so it only holds the events from the most recent call.
     */
    private var userConnectionEventMapper = HashMap<String, MeetingConnectionEvent>()

    /**
     * Read once when the object is initialised and falls back to 2000 when there is no context or
     * config. The watchdog delay is 1.5 times this value and the staleness window is 2 times it.
     */
    private var monitorInterval = MeetingContext.getInstanceOrNull()?.meetingConfig?.checkTimeInterval ?: 2000

    @Synchronized
    fun parseReport(statsMap: Map<String, RTCStats>, userName: String, currentTimeStamp: Long , createTimeStamp:Long) {
        // This runs on the first report, and again after release has nulled the thread.
        if (handlerThread == null) {
            handlerThread = HandlerThread("TIME_OUT_HANDLER")
            handlerThread!!.start()
            timeoutHandler = Handler(handlerThread!!.looper)
        }
        // The pending watchdog is cancelled here and re-armed at the end, so it only fires when no
        // report arrives within 1.5 intervals.
        timeoutHandler?.removeCallbacks(timeOutRunnable)
        // One JSONObject is reused for every matching key. Each pass overwrites the same fields
        // and replaces "info" with a fresh entityKey, so nothing carries over between streams.
        val objectKey = JSONObject()
        statsMap.keys.forEach { rtcStatsKey ->
            try {
                if (rtcStatsKey.startsWith(INBOUND_RTP) || rtcStatsKey.startsWith(OUTBOUND_RTP)) {
                    val entityKey = JSONObject()
                    lateinit var rtcStatsClass: Type
                    val rtcStats = statsMap[rtcStatsKey] ?: return
                    objectKey.apply {
                        put("key", rtcStatsKey)
                        put("id", rtcStats.id)
                        put("type", rtcStats.type)
                        put("timeStamp", rtcStats.timestampUs)

                        // Every stats member is copied into the nested "info" object so Gson can
                        // map the members onto the fields of the typed info class.
                        rtcStats.members.keys.forEach {
                            entityKey.put(it, rtcStats.members[it])
                        }
                        putOpt("info", entityKey)
                        // The key selects the generic type token. For example, a key that contains
                        // RTCInboundRTP and Video deserialises as
                        // MeetingConnectionStatus<MeetingVideoInboundConnectionStatus>.
                        when {
                            rtcStatsKey.contains(INBOUND_RTP) -> {
                                //远端接收信息
                                rtcStatsClass = if (rtcStatsKey.contains(TYPE_VIDEO))
                                    object : TypeToken<MeetingConnectionStatus<MeetingVideoInboundConnectionStatus>>() {}.type
                                else
                                    object : TypeToken<MeetingConnectionStatus<MeetingAudioInboundConnectionStatus>>() {}.type
                            }
                            rtcStatsKey.startsWith(OUTBOUND_RTP) -> {
                                //本地发送信息
                                rtcStatsClass = if (rtcStatsKey.contains(TYPE_VIDEO))
                                    object : TypeToken<MeetingConnectionStatus<MeetingVideoOutboundConnectionStatus>>() {}.type
                                else
                                    object : TypeToken<MeetingConnectionStatus<MeetingAudioOutboundConnectionStatus>>() {}.type
                            }
                        }

                        val tempValue = objectKey.toString()
                        // Gson builds the concrete info subclass named by the token. The
                        // Base-typed variable means later code dispatches on it with is checks.
                        val rtcStatus: MeetingConnectionStatus<BaseMeetingConnectionStatus> = GsonUtils.fromJson(tempValue, rtcStatsClass)
                        // The caller's timestamp is stored, not timestampUs, so the staleness
                        // check in calculateSampleData compares values from the same clock.
                        rtcStatus.info?.updateTime = currentTimeStamp//每一条数据都要加上时间

                        val connectionContainer = userConnectionReportMap[userName] ?: arrayListOf()
                        Log.e(TAG,"\n userName:$userName \n通讯原始数据："+rtcStatus.toString() + "\n")
                        //列表里面已经有相关数据，进行求差计算
                        if (connectionContainer.contains(rtcStatus)) {
                            calculateSampleData(userName, currentTimeStamp, rtcStatus)
                        } else {
                            //初始数据，还没来得及计算，初始化
                            connectionContainer.add(rtcStatus)
                        }
                        // Writing the list back is needed because a fresh list is created when the
                        // user had none.
                        userConnectionReportMap[userName] = connectionContainer
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Events are sent after every report, even when no key matched.
        sendEvent(createTimeStamp)
        // With the default interval of 2000, the watchdog fires 3000 ms after the last report.
        timeoutHandler?.postDelayed(timeOutRunnable,(monitorInterval * 1.5).toLong())
    }

    /**
     * Runs on the handler thread under the object lock. It marks every stored stream invalid, then
     * sends events whose connectTime is -1 instead of a report time.
     */
    private val timeOutRunnable = Runnable { synchronized(MeetingConnectionStatusHelper) {
        LogUtils.v(TAG, "超时执行----")
        userConnectionReportMap.keys.forEach {
            userConnectionReportMap[it]?.forEach {
                it.isValid = false
                LogUtils.v(TAG,"数据全部置为Invalid----$it")
            }
        }
        sendEvent(-1)
        }
    }

    /**
     * 计算相差数值
     */
    private fun calculateSampleData(userName: String, currentTimeStamp: Long, currentValue: MeetingConnectionStatus<BaseMeetingConnectionStatus>) {
        val connectionContainer = userConnectionReportMap[userName] ?: arrayListOf()
        connectionContainer.forEach {
            // The stored entry still holds the previous snapshot's cumulative counters. For
            // example, a stored packetsReceived of 1000 and a new one of 1150 give
            // packetsReceivedDiff 150. The stored info is then replaced, so the next difference is
            // measured from 1150.
            if (it.info?.ssrc == currentValue.info?.ssrc) {
                it.info?.updateTime = currentTimeStamp
                // The branch is chosen by the new snapshot's subtype and casts the stored info to
                // the same subtype. Outbound streams only get packet and byte differences, with no
                // loss figures.
                when (currentValue.info) {
                    is MeetingAudioInboundConnectionStatus -> {
                        (currentValue.info as MeetingAudioInboundConnectionStatus).apply {
                            packetsReceivedDiff = packetsReceived - (it.info as MeetingAudioInboundConnectionStatus).packetsReceived
                            bytesReceivedDiff = bytesReceived - (it.info as MeetingAudioInboundConnectionStatus).bytesReceived
                            packetsLostDiff = packetsLost - (it.info as MeetingAudioInboundConnectionStatus).packetsLost
                        }
                        it.info = currentValue.info
                    }
                    is MeetingVideoInboundConnectionStatus -> {
                        (currentValue.info as MeetingVideoInboundConnectionStatus).apply {
                            packetsReceivedDiff = packetsReceived - (it.info as MeetingVideoInboundConnectionStatus).packetsReceived
                            bytesReceivedDiff = bytesReceived - (it.info as MeetingVideoInboundConnectionStatus).bytesReceived
                            packetsLostDiff = packetsLost - (it.info as MeetingVideoInboundConnectionStatus).packetsLost
                        }
                        it.info = currentValue.info
                    }
                    is MeetingAudioOutboundConnectionStatus -> {
                        (currentValue.info as MeetingAudioOutboundConnectionStatus).apply {
                            packetsSentDiff = packetsSent - (it.info as MeetingAudioOutboundConnectionStatus).packetsSent
                            bytesSentDiffer = bytesSent - (it.info as MeetingAudioOutboundConnectionStatus).bytesSent
                        }
                        it.info = currentValue.info
                    }
                    is MeetingVideoOutboundConnectionStatus -> {
                        (currentValue.info as MeetingVideoOutboundConnectionStatus).apply {
                            packetsSentDiff = packetsSent - (it.info as MeetingVideoOutboundConnectionStatus).packetsSent
                            bytesSentDiffer = bytesSent - (it.info as MeetingVideoOutboundConnectionStatus).bytesSent
                        }
                        it.info = currentValue.info
                    }else->{}
                }
            }
        }
        //判断是否超时
        userConnectionReportMap.keys.forEach { userKey ->
            userConnectionReportMap[userKey]?.forEach {
                val updateTime = it.info?.updateTime ?: 0L
                val isValid = updateTime == 0L || currentTimeStamp - updateTime <= monitorInterval * 2
                it.isValid = isValid
            }
        }
    }

    private fun sendEvent(createTimeStamp: Long) {
        // These sending totals are summed over the outbound audio and video streams under "janus".
        // They are then copied into every user's event, not only the local one.
        var packetsSentDiff: Long = 0
        var packetsSent: Long = 0
        var bytesSentDiff: Long = 0
        try {
            //取自己的发送数据
            userConnectionReportMap["janus"]?.forEach {
                when (it.info) {
                    is MeetingAudioOutboundConnectionStatus -> {
                        bytesSentDiff += (it.info as MeetingAudioOutboundConnectionStatus).bytesSentDiffer
                        packetsSent += (it.info as MeetingAudioOutboundConnectionStatus).packetsSent
                        packetsSentDiff += (it.info as MeetingAudioOutboundConnectionStatus).packetsSentDiff
                    }
                    is MeetingVideoOutboundConnectionStatus -> {
                        bytesSentDiff += (it.info as MeetingVideoOutboundConnectionStatus).bytesSentDiffer
                        packetsSent += (it.info as MeetingVideoOutboundConnectionStatus).packetsSent
                        packetsSentDiff += (it.info as MeetingVideoOutboundConnectionStatus).packetsSentDiff
                    }
                    else -> {
                    }
                }
            }

            // The cache is cleared before rebuilding so it matches the current report map exactly.
            userConnectionEventMapper.clear()
            userConnectionReportMap.keys.forEach { currentKey ->
                //为每个人建立一个事件
                val meetingConnectionEvent = MeetingConnectionEvent()
                meetingConnectionEvent.userName = currentKey
                meetingConnectionEvent.connectTime = createTimeStamp//无论是否有效，记录一次发送的时间
                // Each flag takes the isValid of the last entry of its kind in the list, because
                // each match overwrites it.
                var isAudioInboundValid = false
                var isVideoInboundValid = false
                var isAudioOutboundValid = false
                var isVideoOutboundValid = false

                userConnectionReportMap[currentKey]?.forEach {
                    when (it.info) {
                        is MeetingAudioOutboundConnectionStatus -> {//音频发送
                            isAudioOutboundValid = it.isValid
                        }
                        is MeetingVideoOutboundConnectionStatus -> {//视频发送
                            isVideoOutboundValid = it.isValid
                        }
                        is MeetingAudioInboundConnectionStatus -> { //音频拉流
                            meetingConnectionEvent.run {
                                // Audio and video inbound figures are added into the same fields.
                                // Jitter is summed too, so two streams give a total rather than an
                                // average.
                                packetsReceivedDiff += (it.info as MeetingAudioInboundConnectionStatus).packetsReceivedDiff
                                packetsLostDiff += (it.info as MeetingAudioInboundConnectionStatus).packetsLostDiff
                                packetsReceived += (it.info as MeetingAudioInboundConnectionStatus).packetsReceived
                                packetsLostTotal += (it.info as MeetingAudioInboundConnectionStatus).packetsLost
                                bytesReceivedDiff += (it.info as MeetingAudioInboundConnectionStatus).bytesReceivedDiff
                                jitter += (it.info as MeetingAudioInboundConnectionStatus).jitter
                            }
                            isAudioInboundValid = it.isValid
                        }
                        is MeetingVideoInboundConnectionStatus -> {
                            meetingConnectionEvent.run {//视频拉流
                                packetsReceivedDiff += (it.info as MeetingVideoInboundConnectionStatus).packetsReceivedDiff
                                packetsLostDiff += (it.info as MeetingVideoInboundConnectionStatus).packetsLostDiff
                                packetsReceived += (it.info as MeetingVideoInboundConnectionStatus).packetsReceived
                                packetsLostTotal += (it.info as MeetingVideoInboundConnectionStatus).packetsLost
                                bytesReceivedDiff += (it.info as MeetingVideoInboundConnectionStatus).bytesReceivedDiff
                                jitter+= (it.info as MeetingVideoInboundConnectionStatus).jitter
                            }
                            isVideoInboundValid = it.isValid
                        }else->{}
                    }
                }
                //断网状态，所有状态都置为无效
                if (!NetworkUtils.isAvailable()) {
                    isAudioInboundValid = false
                    isAudioOutboundValid = false
                    isVideoInboundValid = false
                    isVideoOutboundValid = false
                }

                // The event is valid if any one of the four directions is valid.
                val isValid = isAudioInboundValid
                        || isVideoInboundValid
                        || isAudioOutboundValid
                        || isVideoOutboundValid

                meetingConnectionEvent.isValid = isValid
                meetingConnectionEvent.packetsSent = packetsSent
                meetingConnectionEvent.packetsSentDiff = packetsSentDiff
                meetingConnectionEvent.bytesSentDiff = bytesSentDiff
                LogUtils.v(TAG, "连接事件：$meetingConnectionEvent \n" +
                        "isAudioValid:$isAudioInboundValid" +
                        " \nisVideoValid:$isVideoInboundValid" +
                        " \nisAudioSentValid:$isAudioOutboundValid" +
                        " \nisVideoSentValid:$isVideoOutboundValid")
                // userName was set from the map key above, so the non-null assertion holds.
                userConnectionEventMapper[meetingConnectionEvent.userName!!] = meetingConnectionEvent
                // One event is posted per user on each call, including the watchdog's calls.
                EventBus.getDefault().post(meetingConnectionEvent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 发送画面分辨率信息
     * [videoMapper]是封装视图的SoftReference
     */
    fun sendFrameRatioEvent(videoMapper: Map<String, SoftReference<ViewGroup>>, width: Int, height: Int, viewWrapper: MeetingServiceImpl.ViewRenderHolder) {
        // One event is posted for each live view whose tag equals viewWrapper; entries whose
        // SoftReference has been cleared are skipped. frameRate is always 20, whatever the input.
        videoMapper.entries.forEach { entry ->
            entry.value.get()?.let {
                if (it.tag is MeetingServiceImpl.ViewRenderHolder && it.tag == viewWrapper) {
                    EventBus.getDefault().post(
                            MeetingConnectionCameraEvent().apply {
                                userName = entry.key
                                this.width = width
                                this.height = height
                                this.frameRate = 20
                            }
                    )
                }
            }
        }
    }

    /**
     * Attaches the cached event to each entry, looking up the local participant (myself) under
     * "janus". If myself is true and the userName is cached but "janus" is not, the lookup yields
     * null and netWorkStatus becomes 0.
     */
    fun compareAndUpdateNetStatus(list: List<LiveSwitcherInfo>) {
        list.forEach { liveSwitcherInfo ->
            var isContainsEvent = false
            if (userConnectionEventMapper.containsKey(liveSwitcherInfo.userName)) {
                isContainsEvent = true
            } else if (liveSwitcherInfo.myself && userConnectionEventMapper.containsKey("janus")) {//自己
                isContainsEvent = true
            }
            if (isContainsEvent) {
                val userName = if (liveSwitcherInfo.myself) {
                    "janus"
                } else {
                    liveSwitcherInfo.userName
                }
                val connectionEvent = userConnectionEventMapper[userName]
                connectionEvent?.let {
                    it.userNickName = liveSwitcherInfo.nickName
                }
                liveSwitcherInfo.connectionEvent = connectionEvent
                // getNetWorkStatus is only consulted for valid events; a missing or invalid event
                // gives 0.
                liveSwitcherInfo.netWorkStatus = if (connectionEvent?.isValid == true) connectionEvent.getNetWorkStatus() else 0
            }
        }
    }

    /**
     * Both maps are replaced with new instances and the thread is quit. timeoutHandler is left in
     * place, but the next parseReport sees a null handlerThread and creates a new thread and
     * handler.
     */
    fun release() {
        userConnectionReportMap.clear()
        userConnectionReportMap = HashMap()
        userConnectionEventMapper = HashMap()

        timeoutHandler?.removeCallbacks(timeOutRunnable)
        handlerThread?.quit()
        handlerThread = null
    }

}
