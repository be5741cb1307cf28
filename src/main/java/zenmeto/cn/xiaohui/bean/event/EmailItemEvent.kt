package zenmeto.cn.xiaohui.bean.event

/**
 * Posted when one mail was opened, with its id.
 */
class EmailItemEvent(val emailId: String?)
