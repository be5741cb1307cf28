package zenmeto.cn.xiaohui.bean.feedback

import zenmeto.com.xhbizlib.model.BasePojo

/**
 * The chat server's answer to the feedback list: the code and message, and the user's feedbacks.
 */
class FeedbackListResultPojo : BasePojo() {
    var data: List<FeedbackListPojo> = emptyList()
}
