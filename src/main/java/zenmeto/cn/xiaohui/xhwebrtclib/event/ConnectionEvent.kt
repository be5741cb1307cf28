/*
 * Holds WebRTC transfer counters for one user and turns them into display strings and a four-level
 * network rating. Callers fill the public var fields, and each getter recomputes from the current
 * values with no cache, so results follow the latest assignment. The loss ratio from
 * getPacketsLostPercent feeds both the percent string and netWorkStatus. Sent bytes are shown in
 * whole KiB, truncated, so 2560 gives "2", and 0 gives "--".
 */
package zenmeto.cn.xiaohui.xhwebrtclib.event

import androidx.annotation.IntDef
import com.lanvalor.xhcommonlib.utils.gson.XhExpose
import java.io.Serializable
import java.text.DecimalFormat
import zenmeto.cn.xiaohui.log.LogUtils

@XhExpose
class ConnectionEvent : Serializable{

    companion object {
        const val JANUS = "janus"

        /**
         * 无
         */
        @NetWorkStatus
        const val NET_WORK_TYPE_NONE = 0

        /**
         * 好
         */
        @NetWorkStatus
        const val NET_WORK_TYPE_GOOD = 1

        /**
         * 一般
         */
        @NetWorkStatus
        const val NET_WORK_TYPE_NORMAL = 2

        /**
         * 差
         */
        @NetWorkStatus
        const val NET_WORK_TYPE_BAD = 3


        private const val TAG = "VideoCall>>ConnectionEvent"
    }

    var userName: String = ""
    var userNickName: String = ""

    /**
     * Only the Diff loss and receive counters feed the loss ratio; the totals, sent counters,
     * connectTime and isValid are read only by toString.
     */
    var packetsLostDiff: Long = 0

    var packetsLostTotal: Long = 0



    var packetsReceivedDiff: Long = 0


    var bytesSentDiff: Long = 0



    var bytesReceivedDiff: Long = 0

    var packetsSent: Long = 0


    var packetsSentDiff: Long = 0


    var packetsReceived: Long = 0

    var jitter: Double = 0.0

    var connectTime: Long = 0

    var isValid = false

    /**
     * Shared by the jitter and loss strings, so both show one decimal, e.g. 12.34 becomes "12.3"
     * and 7 becomes "7.0".
     */
    private val decimalFormat = DecimalFormat("0.0")

    /**
     * 上行带宽统计
     */
    fun getBytesSentStr() =
        if (bytesSentDiff == 0L) "--"
        else ((bytesSentDiff.toFloat() / 1024).toInt().toString())

    /**
     * 延迟统计
     */
    fun getJitterStr(): String = decimalFormat.format(jitter)

    /**
     * 丢包率
     */
    private fun getPacketsLostPercent() =
        if (packetsLostDiff != 0L)
            /**
             * Loss is a share of all packets expected in the interval; for example, 5 lost and 95
             * received gives 5/(5+95) = 0.05. If no packets are lost the result is 0, which also
             * avoids dividing by zero.
             */
            packetsLostDiff.toFloat() / (packetsLostDiff + packetsReceivedDiff)
        else 0f

    /**
     * Scales the ratio to percent before formatting, so 5 lost out of 100 expected gives 0.05 and
     * prints "5.0".
     */
    fun getPacketsLostPercentStr(): String = decimalFormat.format(getPacketsLostPercent()*100)

    @IntDef(
        NET_WORK_TYPE_NONE,
        NET_WORK_TYPE_GOOD,
        NET_WORK_TYPE_NORMAL,
        NET_WORK_TYPE_BAD
    )
    @MustBeDocumented
    @kotlin.annotation.Target(AnnotationTarget.VALUE_PARAMETER,
        AnnotationTarget.FIELD,
        AnnotationTarget.FUNCTION,
        AnnotationTarget.PROPERTY)
    /**
     * SOURCE retention means lint checks values against the four NET_WORK_TYPE constants at
     * compile time only; nothing is enforced at runtime.
     */
    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    annotation class NetWorkStatus


    @NetWorkStatus
    val netWorkStatus: Int
        get() {
            // Each read of this property recomputes the ratio and logs a warning whenever any loss
            // is present.
            if (getPacketsLostPercent() > 0) {
                LogUtils.w(TAG,"webrtc packets lost percent: ${getPacketsLostPercent()}")
            }
            return when {
                // Zero loss falls in this first range, so an interval with no packets at all rates
                // GOOD.
                getPacketsLostPercent() in 0.0f..0.05f -> NET_WORK_TYPE_GOOD
                getPacketsLostPercent() > 0.05f  && getPacketsLostPercent() <=0.1f  -> NET_WORK_TYPE_NORMAL
                // A ratio above 0.2, e.g. 0.3, matches no branch and falls through to NONE rather
                // than BAD.
                getPacketsLostPercent() > 0.1f  && getPacketsLostPercent()<=0.2f -> NET_WORK_TYPE_BAD
                else -> NET_WORK_TYPE_NONE
            }
        }

    /**
     * decimalFormat is printed through its own toString, not as formatted values.
     */
    override fun toString(): String {
        return "ConnectionEvent(userName='$userName', userNickName='$userNickName', decimalFormat=$decimalFormat, " +
                "packetsLostDiff=$packetsLostDiff, packetsLostTotal=$packetsLostTotal, " +
                "packetsReceivedDiff=$packetsReceivedDiff, bytesSentDiff=$bytesSentDiff, " +
                "bytesReceivedDiff=$bytesReceivedDiff, packetsSent=$packetsSent, packetsSentDiff=$packetsSentDiff, " +
                "packetsReceived=$packetsReceived, jitter=$jitter, connectTime=$connectTime, isValid=$isValid)"
    }


}
