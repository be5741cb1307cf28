package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * WebRTC inbound RTP statistics of one stream of the meeting (its getStats members), with the
 * change since the previous sample.
 */
class MeetingAudioInboundConnectionStatus : BaseMeetingConnectionStatus() {
    var packetsReceived: Long = 0 //音频接收的总包数
    var bytesReceived: Long = 0 //音频接收的总流量
    var packetsLost: Long = 0 //音频丢包总数
    var lastPacketReceivedTimestamp: Double = 0.0 //最后接收到音频数据包的时间
    var jitter: Double = 0.0 //音频抖动
    var fractionLost: Double = 0.0 //音频丢包率

    //上一次统计时的状态
    var packetsReceivedDiff: Long = 0 //音频两次采样之间收到音频包的总数的差值
    var bytesReceivedDiff: Long = 0 //音频两次采样之间收到的字节数的差值
    var packetsLostDiff: Long = 0 //音频两次采样之间收到的丢包数的差值

    override fun toString(): String {
        return "MeetingAudioInboundConnectionStatus(packetsReceived=$packetsReceived, bytesReceived=$bytesReceived, packetsLost=$packetsLost, lastPacketReceivedTimestamp=$lastPacketReceivedTimestamp, jitter=$jitter, fractionLost=$fractionLost, packetsReceivedDiff=$packetsReceivedDiff, bytesReceivedDiff=$bytesReceivedDiff, packetsLostDiff=$packetsLostDiff), ${super.toString()}"
    }
}
