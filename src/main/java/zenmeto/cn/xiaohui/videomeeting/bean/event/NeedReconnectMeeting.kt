package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * The meeting connection has to be set up again.
 */
class NeedReconnectMeeting
