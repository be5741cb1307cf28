/*
 * Mutable holder for text content, a list of image paths and a FeedbackCategoryPojo; content
 * defaults to an empty string and the other two to null.
 */
package zenmeto.cn.xiaohui.bean

import zenmeto.cn.xiaohui.bean.feedback.FeedbackCategoryPojo

class FeedbackAddDraftBean(var content: String? = "",var imagePaths:ArrayList<String>? = null,var feedbackCategoryPojo: FeedbackCategoryPojo? = null) {

    override fun toString(): String {
        return "FeedbackAddDraftBean(content=$content, imagePaths=$imagePaths, feedbackCategoryPojo=$feedbackCategoryPojo)"
    }
}
