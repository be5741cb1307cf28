package zenmeto.cn.xiaohui.videomeeting.bean

/**
 * One entry of the meeting's "more" menu: its icon and its text, both resource ids.
 */
data class MeetingBottomBarShowBean(val iconResource: Int, val iconContent: Int)
