package zenmeto.cn.xiaohui.videomeeting.bean

/**
 * A member (from) started (speaking true) or stopped speaking.
 */
data class SomeoneSpeakingData(val speaking: Boolean, val from: String?)
