package zenmeto.cn.xiaohui.adapter

import zenmeto.cn.xiaohui.bean.feedback.FeedbackDetailInfoPojo

/**
 * What the feedback detail shows: date, type, status and its colour, the text, the attachments,
 * the progress notes and the other labelled lines.
 */
class UserFeedbackDetailViewModel(
    val createTime: String,
    val type: String,
    val status: String,
    val statusColorRes: Int,
    val content: String?,
    val attachments: List<String>?,
    val progresses: List<String>?,
    val otherInfoList: List<FeedbackDetailInfoPojo>
)
