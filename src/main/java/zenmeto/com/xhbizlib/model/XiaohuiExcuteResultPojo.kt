package zenmeto.com.xhbizlib.model

/**
 * One result of an instruction sent to a power device: the reply's code and message.
 */
class XiaohuiExcuteResultPojo : BasePojo()
