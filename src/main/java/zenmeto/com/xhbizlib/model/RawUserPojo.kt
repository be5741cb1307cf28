package zenmeto.com.xhbizlib.model

/**
 * The user a phone number belongs to: their IM user name.
 */
class RawUserPojo : BasePojo() {
    var imUserName: String? = null
}
