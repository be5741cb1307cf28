package zenmeto.cn.xiaohui.videomeeting.bean

/**
 * A member (from) raised (handup true) or lowered a hand.
 */
data class SomeoneHandupData(var handup: Boolean, val from: String)
