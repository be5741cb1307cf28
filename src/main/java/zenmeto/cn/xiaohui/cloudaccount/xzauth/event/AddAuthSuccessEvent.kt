package zenmeto.cn.xiaohui.cloudaccount.xzauth.event

/**
 * Posted once an authorisation was added, so the cloud tab reloads.
 */
class AddAuthSuccessEvent
