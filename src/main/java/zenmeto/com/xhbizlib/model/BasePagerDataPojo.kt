package zenmeto.com.xhbizlib.model

import java.io.Serializable

/**
 * One page of a paged list: the page's items, the page number, the number of pages and the number
 * of items.
 */
class BasePagerDataPojo<T> : Serializable {
    var data: List<T> = ArrayList()
    var current: Int = 0
    var total: Int = 0
    var sum: Int = 0
}
