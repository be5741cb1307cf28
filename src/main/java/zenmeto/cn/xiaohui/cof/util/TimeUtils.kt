/*
 * Turns timestamp strings into relative or formatted Chinese labels and checks whether a stored
 * timestamp plus some hours has passed. Each method works alone, builds its own SimpleDateFormat
 * per call and reads the current clock, so results depend on when it runs. getCreateData and
 * getCreateTime parse the "yyyy/MM/dd HH:mm:ss" form and give an empty string when parsing fails.
 */
package zenmeto.cn.xiaohui.cof.util

import android.text.TextUtils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TimeUtils {

    companion object {
        fun getSimpleData(createTime: String): String {
            var s = ""
            val dateFormat = SimpleDateFormat("yy/MM/dd HH:mm:ss",Locale.CANADA)
            // A creation time in the future makes the delta negative, so day, hour and minute are
            // all non-positive and the label falls through to "刚刚".
            val deltaTime = System.currentTimeMillis() - DateUtils.getTimeStamp(createTime,dateFormat)
            // Whole days, then leftover hours and minutes: a delta of 90,061,000 ms gives day 1,
            // hour 1, minute 1.
            val day = deltaTime / 1000 / 60 / 60 / 24
            val hour = deltaTime / 1000 / 60 / 60 % 24
            val mintue = deltaTime / 1000 / 60 % 60
            s = if (day > 0) {
                day.toString() + "天前"
            } else if (hour > 0) {
                hour.toString() + "小时前"
            } else if (mintue > 1) {
                mintue.toString() + "分钟前"
            } else {
                "刚刚"
            }
            return s
        }

        fun getCreateData(createTime: String): String? {
            val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
            val tempFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
            var s = ""
            try {
                // 创建时间
                val createDate = dateFormat.parse(createTime)
                val createCalendar = Calendar.getInstance()
                createCalendar.time = createDate
                // 今天
                val currentCalendar = Calendar.getInstance()

                // 两者相差的毫秒数,取创建时间的毫秒数
                val deltaTime = currentCalendar.time.time - createDate.time
                val day = deltaTime / 1000 / 60 / 60 / 24
                val hour = deltaTime / 1000 / 60 / 60 % 24
                val mintue = deltaTime / 1000 / 60 % 60
                // Counts calendar days, not 24-hour spans; across a year end it adds the creation
                // year's length, e.g. Dec 31 (day 365) to Jan 1 gives 1 - 365 + 365 = 1.
                val dayDiff = currentCalendar.get(Calendar.DAY_OF_YEAR) - createCalendar[Calendar.DAY_OF_YEAR] +
                        if (currentCalendar.get(Calendar.YEAR) > createCalendar[Calendar.YEAR]) createCalendar.getActualMaximum(Calendar.DAY_OF_YEAR) else 0

                // 如果大于两天,直接显示 月日 小时分钟
                if (day > 2) {
                    // Over 365 days, or from an earlier year, the year is added to the label.
                    s = if (day <= 365 && currentCalendar.get(Calendar.YEAR) - createCalendar[Calendar.YEAR] <= 0) {
                        tempFormat.applyPattern("MM月dd日 HH:mm")
                        tempFormat.format(createDate)
                    } else {
                        tempFormat.applyPattern("yyyy年MM月dd日 HH:mm")
                        tempFormat.format(createDate)
                    }
                }
                // 相差两个日期及以上,显示 月日 小时分钟;相差一个日期,显示 昨天 + 小时分钟
                else if (dayDiff >= 2) {
                    // Reached when day is at most 2 but two dates apart, e.g. created 23:00 two
                    // days ago and now 01:00 gives day 1, dayDiff 2.
                    tempFormat.applyPattern("MM月dd日 HH:mm")
                    s = tempFormat.format(createDate)
                } else if (dayDiff == 1) {
                    tempFormat.applyPattern("HH:mm")
                    s = "昨天 " + tempFormat.format(createDate)
                } else {
                    // Same calendar day, so the label counts back in hours or minutes.
                    s = if (hour > 0) {
                        hour.toString() + "小时前"
                    } else if (mintue > 1) {
                        "$mintue 分钟前"
                    } else {
                        "刚刚"
                    }
                }
            } catch (e: ParseException) {
                s = ""
            }
            return s
        }

        fun getCreateTime(createTime: String?): String? {
            if (TextUtils.isEmpty(createTime)) {
                return ""
            }
            // The empty check above guarantees the non-null assertion on the parse succeeds.
            val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
            val tempFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            var s: String? = ""
            try {
                // 创建时间
                val createDate = dateFormat.parse(createTime!!)
                s = tempFormat.format(createDate)
            } catch (e: ParseException) {
            }
            // If parsing fails, s stays "", the same result as empty input.
            return s
        }

        /**
         * description:判断是否过期
         **/
        fun checkIsExpire(expireHours: Int, expireTimeStamp: Long): Boolean {
            //小时*60分钟*60秒*1000毫秒
            val realExpireTime = expireHours * 60L * 60 * 1000 + expireTimeStamp
            // The 60L makes the product a Long; expired only when now is strictly later, e.g. 2
            // hours adds 7,200,000 ms to the stamp.
            val currentTimeMillis = System.currentTimeMillis()
            return realExpireTime < currentTimeMillis
        }
    }

}
