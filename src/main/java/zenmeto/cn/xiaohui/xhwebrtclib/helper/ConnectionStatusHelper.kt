/*
 * Turns WebRTC stats reports into per-user connection events. parseReport keeps only inbound and
 * outbound RTP entries, rebuilds each one as JSON and deserializes it into an audio or video,
 * inbound or outbound status class chosen from its key. The first sample of a stream is cached in
 * userConnectionReportMap as a baseline. Later samples go to calculateSampleData, which stores the
 * differences since the last sample and refreshes the validity of every entry. sendEvent then sums
 * the cached values per user and posts one ConnectionEvent per user on the default EventBus, and
 * parseReport and reset both hold this object's lock.
 */
package zenmeto.cn.xiaohui.xhwebrtclib.helper

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import zenmeto.cn.xiaohui.xhwebrtclib.bean.AudioInboundConnectionStatus
import zenmeto.cn.xiaohui.xhwebrtclib.bean.AudioOutboundConnectionStatus
import zenmeto.cn.xiaohui.xhwebrtclib.bean.BaseConnectionStatus
import zenmeto.cn.xiaohui.xhwebrtclib.bean.ConnectionStatus
import zenmeto.cn.xiaohui.xhwebrtclib.bean.VideoInboundConnectionStatus
import zenmeto.cn.xiaohui.xhwebrtclib.bean.VideoOutboundConnectionStatus
import zenmeto.cn.xiaohui.xhwebrtclib.event.ConnectionEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.webrtc.RTCStats
import java.lang.reflect.Type

object ConnectionStatusHelper {

    private const val TAG = "ConnectionStatusHelper"
    /**
     * Only stats whose key starts with one of these two prefixes are parsed; every other entry of
     * the report is skipped.
     */
    private const val INBOUND_RTP = "RTCInboundRTP"
    private const val OUTBOUND_RTP = "RTCOutboundRTP"
    /**
     * A key containing this text maps to a video status class; any other RTP key maps to the audio
     * class of the same direction.
     */
    private const val TYPE_VIDEO = "Video"
    /**
     * Cached statuses keyed by user name; entries are updated in place with newer samples and are
     * removed only by reset.
     */
    private var userConnectionReportMap =
        HashMap<String, ArrayList<ConnectionStatus<BaseConnectionStatus>>>()

    /**
     * 状态监测的间隔
     */
    var MONITORINTERVAL: Int = 2000
        /**
         * Read-only from outside; in this object it is only used to judge validity, where an entry
         * older than twice this value, 4000 with the default, is marked invalid.
         */
        private set


    /**
     * Called once per stats report for one user: currentTimeStamp marks when this sample was
     * taken, and createTimeStamp is passed unchanged into every event as connectTime. sendEvent
     * runs inside this call, so the event pass also holds the lock and cannot overlap reset.
     */
    @Synchronized
    fun parseReport(
        statsMap: Map<String, RTCStats>,
        userName: String,
        currentTimeStamp: Long,
        createTimeStamp: Long
    ) {
        // One JSON object is reused for every stream; all five fields are overwritten on each
        // pass, so values from the previous stream do not carry over.
        val jsonObject = JSONObject()
        statsMap.keys.forEach {
            try {
                if (!it.startsWith(INBOUND_RTP) && !it.startsWith(OUTBOUND_RTP)) {
                    return@forEach
                }
                // Every key that passes the prefix filter takes one of the branches below, so this
                // is assigned before the Gson call.
                lateinit var jsonType: Type
                statsMap[it]?.apply {
                    jsonObject.put("key", it)
                    jsonObject.put("id", id)
                    jsonObject.put("type", type)
                    jsonObject.put("timeStamp", timestampUs)
                    // Each stats member becomes a field of the nested info object, which is
                    // deserialized into the status's info.
                    val members: Map<String, Any?> = members
                    val info = JSONObject()
                    members.keys.forEach { data ->
                        info.put(data, members[data])
                    }
                    jsonObject.putOpt("info", info)
                } ?: return
                if (it.contains(INBOUND_RTP)) {
                    if (it.contains(TYPE_VIDEO)) {
                        jsonType = object : TypeToken<ConnectionStatus<VideoInboundConnectionStatus>>() {}.type
                    } else {
                        jsonType = object : TypeToken<ConnectionStatus<AudioInboundConnectionStatus>>() {}.type
                    }
                } else if (it.startsWith(OUTBOUND_RTP)) {
                    if (it.contains(TYPE_VIDEO)) {
                        jsonType = object : TypeToken<ConnectionStatus<VideoOutboundConnectionStatus>>() {}.type
                    } else {
                        jsonType = object : TypeToken<ConnectionStatus<AudioOutboundConnectionStatus>>() {}.type
                    }
                }
                var str: String = jsonObject.toString()
                val connectionStatus: ConnectionStatus<BaseConnectionStatus> =
                    GsonUtils.fromJson(str, jsonType)
                // This stamp is what the validity check in calculateSampleData later compares
                // against.
                connectionStatus.info?.updateTime = currentTimeStamp


                var cacheData = userConnectionReportMap[userName]
                if (cacheData == null) {
                    cacheData = ArrayList()
                }
                // Whether a sample counts as already cached depends on ConnectionStatus equality;
                // a match goes to calculateSampleData, which pairs entries by ssrc, otherwise the
                // sample is stored as the baseline for later diffs.
                if (cacheData.contains(connectionStatus)) {
                    calculateSampleData(userName, currentTimeStamp, connectionStatus)
                } else {
                    cacheData.add(connectionStatus)
                }
                // Storing the list back is what registers a newly created list for a user seen for
                // the first time.
                userConnectionReportMap[userName] = cacheData
            } catch (exception: Exception) {
                // A failing stream is skipped and the loop carries on with the next key.
                exception.printStackTrace()
            }
        }

        sendEvent(createTimeStamp)
    }

    /**
     * 计算与上次采样的差值，并刷新各连接的有效状态
     */
    private fun calculateSampleData(
        userName: String,
        currentTimeStamp: Long,
        connectionStatus: ConnectionStatus<BaseConnectionStatus>
    ) {
        var cacheData = userConnectionReportMap[userName]
        if (cacheData == null) {
            cacheData = ArrayList()
        }
        cacheData.iterator().forEach {
            // Cached and new samples are paired by ssrc, and each diff is the new total minus the
            // cached total. For example, packetsReceived of 1500 now and 1200 before gives a
            // packetsReceivedDiff of 300.
            if (it.info?.ssrc == connectionStatus.info?.ssrc) {
                it.info?.updateTime = currentTimeStamp
                if (connectionStatus.info is AudioInboundConnectionStatus) {
                    (connectionStatus.info as AudioInboundConnectionStatus).apply {
                        packetsReceivedDiff = packetsReceived - (it.info as AudioInboundConnectionStatus).packetsReceived
                        bytesReceivedDiff = bytesReceived - (it.info as AudioInboundConnectionStatus).bytesReceived
                        packetsLostDiff = packetsLost - (it.info as AudioInboundConnectionStatus).packetsLost
                        // The new sample replaces the cached one, so the next diff is measured
                        // from this sample.
                        it.info = this
                    }
                } else if (connectionStatus.info is VideoInboundConnectionStatus) {
                    (connectionStatus.info as VideoInboundConnectionStatus).apply {
                        packetsReceivedDiff = packetsReceived - (it.info as VideoInboundConnectionStatus).packetsReceived
                        bytesReceivedDiff = bytesReceived - (it.info as VideoInboundConnectionStatus).bytesReceived
                        packetsLostDiff = packetsLost - (it.info as VideoInboundConnectionStatus).packetsLost
                        it.info = this
                    }
                } else if (connectionStatus.info is AudioOutboundConnectionStatus) {
                    (connectionStatus.info as AudioOutboundConnectionStatus).apply {
                        // Outbound streams only track sent packets and bytes; there is no loss
                        // diff for them.
                        packetsSentDiff = packetsSent - (it.info as AudioOutboundConnectionStatus).packetsSent
                        bytesSentDiffer = bytesSent - (it.info as AudioOutboundConnectionStatus).bytesSent
                        it.info = this
                    }
                } else if (connectionStatus.info is VideoOutboundConnectionStatus) {
                    (connectionStatus.info as VideoOutboundConnectionStatus).apply {
                        packetsSentDiff = packetsSent - (it.info as VideoOutboundConnectionStatus).packetsSent
                        bytesSentDiffer = bytesSent - (it.info as VideoOutboundConnectionStatus).bytesSent
                        it.info = this
                    }
                }
            }
        }

        // 超过两个监测间隔未更新的连接视为无效
        userConnectionReportMap.keys.forEach { key ->
            userConnectionReportMap[key]?.forEach {
                // An entry with no info or no recorded time counts as 0 and stays valid.
                val updateTime = it.info?.updateTime ?: 0L
                it.isValid = if (updateTime != 0L) {
                    // With the default of 2000, an entry last updated at 6500 is valid at 10000 (a
                    // gap of 3500) but not at 11000 (a gap of 4500). Validity for all users is
                    // refreshed only when a repeated sample reaches this method.
                    currentTimeStamp - updateTime <= MONITORINTERVAL * 2
                } else {
                    true
                }
            }
        }
    }

    /**
     * 发送事件
     */
    private fun sendEvent(createTimeStamp: Long) {
        try {
            var packetsSentDiff = 0L//janus 本次采样间隔内发出去的数据包
            var packetsSent = 0L//janus 本地总的发出去的数据包
            var bytesSentDiff = 0L//janus 本次采样间隔内发出去的Byte
            // Sent totals come only from the statuses cached under the user name janus and are
            // copied into every user's event below; if that user is absent, they stay 0.
            userConnectionReportMap["janus"]?.forEach {
                when (it.info) {
                    is AudioOutboundConnectionStatus -> {
                        bytesSentDiff += (it.info as AudioOutboundConnectionStatus).bytesSentDiffer
                        packetsSent += (it.info as AudioOutboundConnectionStatus).packetsSent
                        packetsSentDiff += (it.info as AudioOutboundConnectionStatus).packetsSentDiff
                    }
                    is VideoOutboundConnectionStatus -> {
                        bytesSentDiff += (it.info as VideoOutboundConnectionStatus).bytesSentDiffer
                        packetsSent += (it.info as VideoOutboundConnectionStatus).packetsSent
                        packetsSentDiff += (it.info as VideoOutboundConnectionStatus).packetsSentDiff
                    }
                }
            }
            // One event is built and posted for every cached user, whether or not any of its
            // streams is valid.
            userConnectionReportMap.keys.forEach { key ->
                val connectionEvent = ConnectionEvent()
                connectionEvent.userName = key
                connectionEvent.connectTime = createTimeStamp
                var audioSentValid = false
                var videoSentValid = false
                var audioValid = false
                var videoValid = false
                // Each flag keeps the isValid of the last stream of its kind in the list, while
                // the inbound counters, jitter included, are summed across audio and video
                // streams.
                userConnectionReportMap[key]?.iterator()?.forEach {
                    when (it.info) {
                        is AudioOutboundConnectionStatus -> {
                            audioSentValid = it.isValid
                        }
                        is VideoOutboundConnectionStatus -> {
                            videoSentValid = it.isValid
                        }
                        is AudioInboundConnectionStatus -> {
                            connectionEvent.packetsReceivedDiff += (it.info as AudioInboundConnectionStatus).packetsReceivedDiff
                            connectionEvent.packetsLostDiff += (it.info as AudioInboundConnectionStatus).packetsLostDiff
                            connectionEvent.packetsReceived += (it.info as AudioInboundConnectionStatus).packetsReceived
                            connectionEvent.packetsLostTotal += (it.info as AudioInboundConnectionStatus).packetsLost
                            connectionEvent.bytesReceivedDiff += (it.info as AudioInboundConnectionStatus).bytesReceivedDiff
                            connectionEvent.jitter += (it.info as AudioInboundConnectionStatus).jitter
                            audioValid = it.isValid
                        }
                        is VideoInboundConnectionStatus -> {
                            connectionEvent.packetsReceivedDiff += (it.info as VideoInboundConnectionStatus).packetsReceivedDiff
                            connectionEvent.packetsLostDiff += (it.info as VideoInboundConnectionStatus).packetsLostDiff
                            connectionEvent.packetsReceived += (it.info as VideoInboundConnectionStatus).packetsReceived
                            connectionEvent.packetsLostTotal += (it.info as VideoInboundConnectionStatus).packetsLost
                            connectionEvent.bytesReceivedDiff += (it.info as VideoInboundConnectionStatus).bytesReceivedDiff
                            connectionEvent.jitter += (it.info as VideoInboundConnectionStatus).jitter
                            videoValid = it.isValid
                        }
                    }

                }

                // A user counts as connected if any of its four stream kinds is valid.
                connectionEvent.isValid = audioValid || videoValid || audioSentValid || videoSentValid
                connectionEvent.packetsSent = packetsSent
                connectionEvent.packetsSentDiff = packetsSentDiff
                connectionEvent.bytesSentDiff = bytesSentDiff
                EventBus.getDefault().post(connectionEvent)
            }
        } catch (exception: Exception) {
            // A failure stops the loop, so users after the failing one get no event for this
            // report.
            exception.printStackTrace()
        }


    }

    @Synchronized
    fun reset() {
        // Clearing drops every baseline, so the next sample of each stream is stored again instead
        // of producing diffs.
        userConnectionReportMap.clear()
    }

}
