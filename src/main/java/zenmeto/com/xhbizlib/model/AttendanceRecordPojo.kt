package zenmeto.com.xhbizlib.model

import java.io.Serializable

/**
 * One clock-in record: its status code (above 0 for a start or end of work punch), the day
 * (yyyy-MM-dd), the punch time, the time it was measured against, the place and the remark.
 */
class AttendanceRecordPojo : Serializable {
    var status: Int = 0
    var punchDate: String? = null
    var punchTime: String? = null
    var contrastTime: String? = null
    var address: String? = null
    var remark: String? = null
}
