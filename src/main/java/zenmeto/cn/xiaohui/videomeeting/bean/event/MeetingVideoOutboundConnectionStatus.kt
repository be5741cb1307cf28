package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * WebRTC outbound RTP statistics of one stream of the meeting (its getStats members), with the
 * change since the previous sample.
 */
class MeetingVideoOutboundConnectionStatus : BaseMeetingConnectionStatus() {
    var firCount: Long = 0 //视频出现卡顿时接收端会及时发送fir消息请求关键帧
    var pliCount: Long = 0 //画面卡顿请求关键帧次数
    var nackCount: Long = 0 //传输过程中有数据丢失时请求重传次数
    var sliCount: Long = 0 //fec切片的SLI（Slice loss indication）请求重传次数
    var qpSum: Long = 0 //编码量化参数QP之和
    var packetsSent: Long = 0 //发送报文总数
    var retransmittedPacketsSent: Long = 0 //重传包总数
    var bytesSent: Long = 0 //总发送的字节数
    var retransmittedBytesSent: Long = 0 //重传数据的字节数总和
    var framesEncoded: Long = 0 //已编码总帧数
    var totalEncodeTime: Double = 0.0 //总共编码时间

    //上一次统计时的状态
    var packetsSentDiff: Long = 0 //视频两次采样之间发送报文总数的差值
    var bytesSentDiffer: Long = 0 //视频两次采样之间发送字节数的差值
    override fun toString(): String {
        return "MeetingVideoOutboundConnectionStatus(firCount=$firCount, pliCount=$pliCount, nackCount=$nackCount, sliCount=$sliCount, qpSum=$qpSum, packetsSent=$packetsSent, retransmittedPacketsSent=$retransmittedPacketsSent, bytesSent=$bytesSent, retransmittedBytesSent=$retransmittedBytesSent, framesEncoded=$framesEncoded, totalEncodeTime=$totalEncodeTime, packetsSentDiff=$packetsSentDiff, bytesSentDiffer=$bytesSentDiffer), ${super.toString()}"
    }
}
