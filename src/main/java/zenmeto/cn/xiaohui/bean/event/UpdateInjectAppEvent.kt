package zenmeto.cn.xiaohui.bean.event

/**
 * Posted when the apps injected into a cloud desktop changed.
 */
class UpdateInjectAppEvent
