package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * WebRTC outbound RTP statistics of one stream of the meeting (its getStats members), with the
 * change since the previous sample.
 */
class MeetingAudioOutboundConnectionStatus : BaseMeetingConnectionStatus() {
    var packetsSent: Long = 0 //发送报文总数
    var retransmittedPacketsSent: Long = 0 //重传包总数
    var bytesSent: Long = 0 //总发送的字节数
    var retransmittedBytesSent: Long = 0 //重传数据的字节数总和
    //上一次统计时的状态
    var packetsSentDiff: Long = 0 //音频两次采样之间发送报文总数的差值
    var bytesSentDiffer: Long = 0 //音频两次采样之间发送字节数的差值

    override fun toString(): String {
        return "MeetingAudioOutboundConnectionStatus(packetsSent=$packetsSent, retransmittedPacketsSent=$retransmittedPacketsSent, bytesSent=$bytesSent, retransmittedBytesSent=$retransmittedBytesSent, packetsSentDiff=$packetsSentDiff, bytesSentDiffer=$bytesSentDiffer), ${super.toString()}"
    }
}
