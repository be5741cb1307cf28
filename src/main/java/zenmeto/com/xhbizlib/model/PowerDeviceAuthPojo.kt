package zenmeto.com.xhbizlib.model

import java.io.Serializable

/**
 * An authorisation on a power device (a XiaoZhi desktop): type 1 is the Windows client, whose
 * sub_type 1 logs in directly; host marks the account that owns the device; expired is in epoch
 * milliseconds.
 */
class PowerDeviceAuthPojo : Serializable {
    var id: String? = null
    var type: Int = 0
    var sub_type: Int = 0
    var subject: String? = null
    var expired: Long = 0
    var host: Boolean = false
    var host_nick_name: String? = null
    var login: Login? = null
    var tele_im_user_name: String? = null
    var tele_token: String? = null
}
