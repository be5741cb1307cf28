/*
 * Holds the display fields for one file-list row, or a title row flagged by isTitle, and turns
 * createTime into readable labels.
 */
package zenmeto.cn.xiaohui.im.filepicker

import java.io.File

import zenmeto.cn.xiaohui.utils.DateUtil

open class FileWrapper {
    var isTitle = false
    var fileName = ""
    var fileSize = ""
    var fileType = ""
    var file: File? = null
    var createTime: Long = 0

    /**
     * With a file set, a time strictly inside this week gives a week label, then strictly inside
     * this month a month label, else the date; a boundary-equal time falls through.
     */
    fun getTimeContent(): String {

        return if (file != null) {
            if (createTime > DateUtil.getInstance().weekStartTime && createTime < DateUtil.getInstance().weekEndTime) {
                "本周"
            } else if (createTime > DateUtil.getTimesMonthMorning() && createTime < DateUtil.getTimesMonthNight()) {
                "本月"
            } else {
                DateUtil.getInstance().timestampToDateStr(createTime)
            }
        } else {
            DateUtil.getInstance().timestampToDateStr(createTime)
        }
    }
    fun getCreateTimeStr() :String{
        return DateUtil.getInstance().timestampToDateStr(createTime, "yyyy/MM/dd")
    }

}
