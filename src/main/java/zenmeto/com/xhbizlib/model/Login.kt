package zenmeto.com.xhbizlib.model

import java.io.Serializable

/**
 * Who is logged in to a power device now: their name, avatar and PC address, the device's name
 * and remark, whether it is me, and for how many seconds the login has lasted.
 */
class Login : Serializable {
    var nickname: String? = null
    var avatar: String? = null
    var login_pc_ip: String? = null
    var pd_name: String? = null
    var pd_remark: String? = null
    var myself: Boolean = false
    var duration: Long? = null
}
