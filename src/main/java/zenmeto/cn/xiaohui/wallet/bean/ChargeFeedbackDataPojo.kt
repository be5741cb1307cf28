package zenmeto.cn.xiaohui.wallet.bean

import zenmeto.com.xhbizlib.model.BasePojo

/**
 * The server's answer to a submitted feedback: the record's id, its handling status and the
 * server's note.
 */
class ChargeFeedbackDataPojo(var id: String = "", var status: Int = 0, var description: String = "") : BasePojo()
