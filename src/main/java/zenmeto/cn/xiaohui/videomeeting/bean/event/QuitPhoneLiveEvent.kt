package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * A member's phone screen share ended.
 */
data class QuitPhoneLiveEvent(val id: String?, val from: String?, val type: Int?)
