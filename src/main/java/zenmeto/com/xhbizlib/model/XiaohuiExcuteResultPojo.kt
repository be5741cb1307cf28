package zenmeto.com.xhbizlib.model

/**
 * One result of an instruction sent to a power device. No caller reads its fields yet, so it
 * holds only the reply's code and message.
 */
class XiaohuiExcuteResultPojo : BasePojo()
