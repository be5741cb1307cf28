package zenmeto.cn.xiaohui.adapter

/**
 * A punch's status, from the server's code (ClockInStatusTransformer): 1 normal, 2 out of office,
 * 3 late, 4 left early, 5 absent.
 */
enum class ClockInStatus {
    Normal, OurOfOffice, BeLate, EarlyLeave, Absence
}
