package zenmeto.com.xhbizlib.model

/**
 * The answer to adding a power device authorisation: the new authorisation's uuid and its device.
 */
class PowerDeviceAddResultPojo : BasePojo() {
    var uuid: String = ""
    var powerdeviceId: String = ""
}
