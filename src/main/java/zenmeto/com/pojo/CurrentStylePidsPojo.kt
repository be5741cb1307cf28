package zenmeto.com.pojo

import java.io.Serializable

/**
 * The chat server's current Chameleon style: its code and the panel ids it shows. MainActivity
 * keeps the ids in the id cache whenever the code differs from the cached one.
 */
class CurrentStylePidsPojo : Serializable {
    var code: String? = null
    var itemIds: List<Long>? = null

    override fun toString(): String {
        return "CurrentStylePidsPojo(code=$code, itemIds=$itemIds)"
    }
}
