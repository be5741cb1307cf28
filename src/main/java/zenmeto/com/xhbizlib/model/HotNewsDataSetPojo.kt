package zenmeto.com.xhbizlib.model

import java.io.Serializable

/**
 * A page of hot news.
 */
class HotNewsDataSetPojo : Serializable {
    var records: List<HotNewsDataItemPojo>? = null
}
