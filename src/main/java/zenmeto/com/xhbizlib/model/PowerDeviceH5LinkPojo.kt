package zenmeto.com.xhbizlib.model

/**
 * The web link shown on the add-authorisation screen.
 */
class PowerDeviceH5LinkPojo : BasePojo() {
    var link: String = ""
}
