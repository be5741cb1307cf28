package zenmeto.com.xhbizlib.model

import java.io.Serializable

/**
 * The people who carry a user tag.
 */
class UserTagDetailPojo : BasePojo() {
    var people: List<Person>? = null

    class Person : Serializable {
        var imUserName: String? = null
        var nickName: String? = null
        var avatar: String? = null
    }
}
