package zenmeto.com.xhbizlib.model

/**
 * The power device that an authorisation's uuid belongs to.
 */
class PowerDevicePidPojo : BasePojo() {
    var powerdeviceId: String? = null
}
