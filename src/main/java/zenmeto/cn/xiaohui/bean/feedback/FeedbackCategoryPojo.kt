package zenmeto.cn.xiaohui.bean.feedback

import java.io.Serializable

/**
 * A feedback category: the key sent with the feedback and the text shown.
 */
class FeedbackCategoryPojo(var key: String?, var value: String?) : Serializable
