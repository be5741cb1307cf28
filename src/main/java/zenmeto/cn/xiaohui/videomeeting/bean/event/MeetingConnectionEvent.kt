package zenmeto.cn.xiaohui.videomeeting.bean.event

import com.lanvalor.xhcommonlib.utils.gson.XhExpose

import java.io.Serializable
import java.text.DecimalFormat

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented

import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext

@XhExpose
open class MeetingConnectionEvent : Serializable {
    companion object {
        const val JANUS = "janus"

        /**
         * 网络异常
         */
        const val NET_WORK_TYPE_BAD: Int = 3
        /**
         * 网络好
         */
        const val NET_WORK_TYPE_GOOD: Int = 1
        /**
         * 网络无连接，为初始值
         */
        const val NET_WORK_TYPE_NONE: Int = 0
        /**
         * 网络正常
         */
        const val NET_WORK_TYPE_NORMAL: Int = 2
    }

    /**
     * Marks values drawn from the NET_WORK_TYPE_* constants; source retention only, so nothing
     * checks it at run time.
     */
    @MustBeDocumented
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
    annotation class NetWorkStatus

    /**
     * 距离上次请求后的丢包
     */
    var packetsLostDiff = 0L

    var userName = ""
    var userNickName = ""
    /**
     * Pattern "0.0" prints exactly one decimal digit using the default locale's separator.
     */
    private val decimalFormat = DecimalFormat("0.0")

    /**
     * Min and max fall back to 0.1 and 0.5 without a meeting context; they are compared with a
     * 0..1 ratio, not a percentage.
     */
    private val netWorkMinThreshold: Double =
            MeetingContext.getInstanceOrNull()?.meetingConfig?.minCheckPointOfAudio ?: 0.1
    private val netWorkMaxThreshold: Double =
            MeetingContext.getInstanceOrNull()?.meetingConfig?.minCheckPointOfAudio ?: 0.5

    /**
     * 该链接从开始到现在，丢包
     */
    var packetsLostTotal: Long = 0
    /**
     * 距离上次请求后的接收的包
     */
    var packetsReceivedDiff: Long = 0
    /**
     * 单位byte
     */
    var bytesSentDiff: Long = 0
    /**
     * 单位byte
     */
    var bytesReceivedDiff: Long = 0
    /**
     * 距离上次请求后的发送的包
     */
    var packetsSentDiff: Long = 0



    /**
     * 该链接从开始到现在，接收的包
     */
    var packetsReceived: Long = 0

    var packetsSent: Long = 0

    var jitter: Double = 0.0

    /**
     * Kilobytes sent since the last sample, truncated, e.g. 3000 bytes gives "2"; "--" when
     * nothing was sent.
     */
    val bytesSentStr: String
        get() = if (bytesSentDiff == 0L) "--" else (bytesSentDiff.toFloat() / 1024).toInt().toString()

    val jitterStr: String
        get() = decimalFormat.format(jitter)

    /**
     * 连接有效连接时间。初始为0
     */
    var connectTime: Long = 0

    /**
     * Loss ratio in 0..1 over the last interval: lost / (lost + received), e.g. 5 lost and 95
     * received gives 0.05. Returns 0 when nothing was lost, which also avoids division by zero.
     */
    private fun getPacketsLostPercent(): Float {
        //有丢包
        return if (packetsLostDiff != 0L) {
            (packetsLostDiff.toFloat() / (packetsLostDiff + packetsReceivedDiff).toFloat())
        } else {
            0f
        }
    }

    /**
     * Percentage with one decimal, e.g. ratio 0.05 prints "5.0".
     */
    val packetsLostPercentStr: String
        get() = decimalFormat.format(this.getPacketsLostPercent() * 100)


    @NetWorkStatus
    private var netWorkStatus: Int = 0




    var isValid = false

    fun setNetWorkStatus(@NetWorkStatus netWorkStatus: Int) {
        this.netWorkStatus = netWorkStatus
    }

    /**
     * Recomputed from the loss ratio on every call. A ratio at or below the min threshold is GOOD,
     * so an interval with no loss reports GOOD.
     */
    @NetWorkStatus
    fun getNetWorkStatus(): Int {
        val status: Int
        when {
            getPacketsLostPercent() <= netWorkMinThreshold -> status = NET_WORK_TYPE_GOOD
            getPacketsLostPercent() > netWorkMinThreshold && getPacketsLostPercent() <= netWorkMaxThreshold -> status = NET_WORK_TYPE_NORMAL
            getPacketsLostPercent() > netWorkMaxThreshold -> status = NET_WORK_TYPE_BAD
            else -> status = NET_WORK_TYPE_NONE
        }
        return status
    }

    override fun toString(): String {
        return "MeetingConnectionEvent(userName='$userName', userNickName='$userNickName', decimalFormat=$decimalFormat, packetsLostDiff=$packetsLostDiff, packetsLostTotal=$packetsLostTotal, packetsReceivedDiff=$packetsReceivedDiff, bytesSentDiff=$bytesSentDiff, bytesReceivedDiff=$bytesReceivedDiff, packetsSent=$packetsSent, packetsSentDiff=$packetsSentDiff, packetsReceived=$packetsReceived, jitter=$jitter, connectTime=$connectTime, isValid=$isValid)"
    }


}
