package zenmeto.cn.xiaohui.repository.bean

/**
 * The outcome of an operation: success, or the message of its failure.
 */
class CommonResultData(var message: String?, var success: Boolean)
