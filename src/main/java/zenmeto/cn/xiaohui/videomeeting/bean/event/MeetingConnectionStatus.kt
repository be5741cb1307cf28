/*
 * Wraps a connection measurement of type T with a key, id, type, timestamp and validity flag; when
 * info is a BaseMeetingConnectionStatus, equality and hashing follow its ssrc.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

open class MeetingConnectionStatus<T> : Serializable {
    /**
     * 体现网络状态的key
     */
    var key = ""
    var id = ""
    var type = ""

     var timeStamp: Long =0
    var info: T? = null
    var isValid = true

    /**
     * Two statuses whose infos share ssrc 1234 are equal even with different keys, so a set keeps
     * one; otherwise identity equality applies.
     */
    override fun equals(other: Any?): Boolean {
        val tempInfo = info
        return if (tempInfo is BaseMeetingConnectionStatus && other is MeetingConnectionStatus<*> && other.info is BaseMeetingConnectionStatus) {
            tempInfo.ssrc == (other.info as BaseMeetingConnectionStatus).ssrc
        } else {
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        val tempInfo = info
        return if (tempInfo is BaseMeetingConnectionStatus) {
            tempInfo.ssrc.hashCode()
        } else {
            super.hashCode()
        }
    }

    override fun toString(): String {
        return "MeetingConnectionStatus(key='$key', id='$id', type='$type', timeStamp=$timeStamp, info=$info, isValid=$isValid)"
    }


}
