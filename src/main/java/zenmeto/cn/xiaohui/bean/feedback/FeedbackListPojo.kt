package zenmeto.cn.xiaohui.bean.feedback

/**
 * A feedback the user sent, as the server lists it and gives its details. Times are milliseconds;
 * feedbackType 1 is a problem report, else a complaint or suggestion; feedbackStatus 1 to 4 is
 * open, in progress, solved, refused.
 */
class FeedbackListPojo {
    var feedbackId: String = ""
    var feedbackType: Int = 0
    var feedbackStatus: Int = 0
    var feedbackCreateTime: Long = 0
    var description: String = ""
    var categoryContent: String? = null
    var app_version: String? = null
    var brand_name: String? = null
    var os_version: String? = null
    var attachments: List<String>? = null
    var progresses: List<String>? = null
}
