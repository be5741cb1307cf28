package zenmeto.cn.xiaohui.videomeeting.bean

/**
 * WebRTC settings from /meeting/webrtc/config/get: how often (ms) the connections' statistics are
 * checked, and the ratio below which a stream's network counts as poor.
 */
class MeetingConfig {
    var checkTimeInterval: Int = 2000
    var minCheckPointOfAudio: Double = 0.5
}
