/*
 * Wraps one statistics entry of type T with its channel, id, type and timestamp. When info is a
 * BaseConnectionStatus, equality and hashing follow the stream's ssrc, so a set or map keeps one
 * entry per stream.
 */
package zenmeto.cn.xiaohui.xhwebrtclib.bean

import java.io.Serializable

open class ConnectionStatus<T> : Serializable {
    var key: String = "" //要统计的通道
    var id: String = ""  //要统计的id
    var type: String = ""      // 统计类型，如 media-source、inbound-rtp、outbound-rtp
    var timeStamp: Long = 0L  //统计时间
    var info: T? = null
    var isValid: Boolean = true  //默认有效

    // info 都是 BaseConnectionStatus 时按 ssrc 判断相等
    override fun equals(other: Any?): Boolean {
        // For example, two entries with ssrc 1234 compare equal even if key, type and isValid
        // differ. If either info is not a BaseConnectionStatus, identity comparison applies.
        return if (info is BaseConnectionStatus && other is ConnectionStatus<*> && other.info is BaseConnectionStatus) {
            (info as BaseConnectionStatus).ssrc == (other.info as BaseConnectionStatus).ssrc
        } else super.equals(other)
    }

    override fun hashCode(): Int {
        // Matches equals; changing info or its ssrc while the object sits in a hash set breaks
        // lookups.
        return if (info is BaseConnectionStatus) {
            (info as BaseConnectionStatus).ssrc.hashCode()
        } else super.hashCode()
    }

    override fun toString(): String {
        return "ConnectionStatus(key='$key', id='$id', type='$type', timeStamp=$timeStamp, info=$info, isValid=$isValid)"
    }
}
