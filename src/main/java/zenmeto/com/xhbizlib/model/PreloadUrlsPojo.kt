package zenmeto.com.xhbizlib.model

import java.io.Serializable

/**
 * The web pages to load ahead of time, each with its priority (the highest loads first).
 */
class PreloadUrlsPojo : BasePojo() {
    var lists: List<PreloadUrl>? = null

    class PreloadUrl : Serializable {
        var url: String? = null
        var priorty: Int = 0
    }
}
