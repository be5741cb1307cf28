package zenmeto.cn.xiaohui.videomeeting.bean.event

import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo

/**
 * The whole member list, as the server sent it.
 */
data class MemberListEvent(val list: List<LiveSwitcherInfo>)
