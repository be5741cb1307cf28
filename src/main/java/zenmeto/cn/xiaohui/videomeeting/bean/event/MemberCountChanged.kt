package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * The number of members changed.
 */
class MemberCountChanged
