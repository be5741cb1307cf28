package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * WebRTC inbound RTP statistics of one stream of the meeting (its getStats members), with the
 * change since the previous sample.
 */
class MeetingVideoInboundConnectionStatus : BaseMeetingConnectionStatus() {
    var firCount: Long = 0 //视频出现卡顿时接收端会及时发送fir消息请求关键帧
    var pliCount: Long = 0 //画面卡顿请求关键帧次数
    var nackCount: Long = 0 //传输过程中有数据丢失时请求重传次数
    var sliCount: Long = 0 //fec切片的SLI（Slice loss indication）请求重传次数
    var packetsReceived: Long = 0 //视频接收的总包数
    var bytesReceived: Long = 0 //总共接收到视频的字节数
    var jitter: Double = 0.0 //视频抖动
    var packetsLost: Long = 0 //视频丢包总数
    var fractionLost: Double = 0.0 //视频丢包率
    var framesDecoded: Long = 0 //本端接收到并解码的总帧数

    //上一次统计时的状态
    var packetsReceivedDiff: Long = 0 //视频两次采样之间收到视频包的总数的差值
    var bytesReceivedDiff: Long = 0 //视频两次采样之间收到的字节数的差值
    var packetsLostDiff: Long = 0 //视频两次采样之间收到的丢包数的差值

    override fun toString(): String {
        return "MeetingVideoInboundConnectionStatus(firCount=$firCount, pliCount=$pliCount, nackCount=$nackCount, sliCount=$sliCount, packetsReceived=$packetsReceived, bytesReceived=$bytesReceived, jitter=$jitter, packetsLost=$packetsLost, fractionLost=$fractionLost, framesDecoded=$framesDecoded, packetsReceivedDiff=$packetsReceivedDiff, bytesReceivedDiff=$bytesReceivedDiff, packetsLostDiff=$packetsLostDiff), ${super.toString()}"
    }
}
