package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * An error the meeting server sent: its type, code and business code, and the text shown for
 * it. Codes 410 (no such meeting) and 510 with a business code that bars the member end the
 * meeting.
 */
data class ErrorEvent(val type: String?, val code: Int?, val bizCode: Int?, val message: String) {
    val isExitMeetingByError: Boolean
        get() = code == 410 || (code == 510 && bizCode in EXIT_BIZ_CODES)

    companion object {
        private val EXIT_BIZ_CODES = setOf(1000, 1002, 1003, 1004, 1005, 1006)
    }
}
