package zenmeto.com.xhbizlib.model

import java.io.Serializable

/**
 * One of my cloud applications: its id, name, icon and the web page it opens.
 */
class MyCloudAppPojo : Serializable {
    var id: Long = 0
    var name: String? = null
    var icon: String? = null
    var h5Url: String? = null
}
