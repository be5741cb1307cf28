package zenmeto.cn.xiaohui.bean.feedback

/**
 * One labelled line of a feedback's details.
 */
class FeedbackDetailInfoPojo(var title: String?, var content: String?)
