/*
 * Holds the display data of a multi-message forward: picture size, the joined recipient names, the
 * forwarded text and a URL.
 */
package zenmeto.cn.xiaohui.im.multiforward.bean

open class MultiMsgForwardHistory {
    var picHeight: Int = 0
    var picWidth: Int = 0
    var forwardNamesStr: StringBuffer = StringBuffer()

    var forwardImUserNames: ArrayList<String>? = ArrayList()

    // forwardNamesStr holds the names joined by the ideographic comma
    private fun getForwardNames(): ArrayList<String> {
        val items = forwardNamesStr.toString()
        val splitID = "、"
        val split = items.split(splitID)
        return ArrayList(split)
    }
    var forwardContent: String = ""
    var url: String = ""
    fun getForwardCount(): Int {
        val items = forwardNamesStr.toString()
        // Splitting "" still yields one empty item, so this early return is what makes no names
        // count as 0; "A、B" counts as 2.
        if (items.isEmpty()) return 0
        return getForwardNames().size
    }
}
