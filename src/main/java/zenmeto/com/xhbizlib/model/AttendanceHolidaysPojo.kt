package zenmeto.com.xhbizlib.model

import java.io.Serializable

/**
 * A day of the attendance calendar (workTime as yyyy-MM-dd); type 1 is a public holiday.
 */
class AttendanceHolidaysPojo : Serializable {
    var type: Int = 0
    var workTime: String? = null
}
