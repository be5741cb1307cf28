/*
 * Carries a single isHaveAuthPd flag, set through the constructor and writable afterwards.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth.event

class AuthPdUpdateEvent {
    var isHaveAuthPd: Boolean = false

    constructor(isHaveAuthPd: Boolean) {
        this.isHaveAuthPd = isHaveAuthPd
    }
}
