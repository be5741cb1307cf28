package zenmeto.cn.xiaohui.bean.event

/**
 * Posted when the user's real-name (e-sign) authentication state is known; state 2 means the
 * account must authenticate.
 */
class AccountAuthEvent {
    var state: Int = 0
}
