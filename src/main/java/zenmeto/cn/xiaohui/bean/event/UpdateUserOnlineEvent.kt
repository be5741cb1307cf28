package zenmeto.cn.xiaohui.bean.event

/**
 * @param userName 更新的账号
 * @param online 在线状态
 * @param onlineDevice 在线设备
 */
class UpdateUserOnlineEvent(var userName: String?, var online: String?, var onlineDevice: String?)
