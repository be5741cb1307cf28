package zenmeto.com.xhbizlib.model

import java.io.Serializable

/**
 * What a scanned code is, by the business type the server gives it (for example "42" or "50").
 */
class NewScanPojo : Serializable {
    var type: String? = null
}
