package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * The meeting's settings changed, so its information is read again.
 */
class SubjectChangedEvent
