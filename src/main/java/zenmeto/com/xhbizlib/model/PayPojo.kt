package zenmeto.com.xhbizlib.model

import java.io.Serializable

/**
 * A charge order shown on the charge detail screen: its id, status and payment QR code.
 */
class PayPojo : Serializable {
    var orderId: String = ""
    var orderStatus: Int = 0
    var qrcode: String? = null
}
