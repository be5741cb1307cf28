package zenmeto.com.xhbizlib.model

/**
 * A temporary account and password for a power device authorisation.
 */
class PowerDeviceTempAccountPojo : BasePojo() {
    var account: String? = null
    var password: String? = null
}
