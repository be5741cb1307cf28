package zenmeto.com.xhbizlib.model

/**
 * The answer to adding an authorisation from a chat message: the device it is on.
 */
class PowerDeviceAddPojo : BasePojo() {
    var powerdeviceId: String? = null
}
