package zenmeto.cn.xiaohui.videomeeting

/**
 * 视频会议相关的异常信息
 *
 * @property code 异常的错误提示代码，若为[ERROR_CODE_TOAST]则直接显示错误信息
 * @property errMessage 对应错误提示信息
 */
class XhMeetingException(val code: Int, val errMessage: String?) : Exception(errMessage ?: "") {

    /**
     * Compile-time constant, so callers can match code against it directly.
     */
    companion object {
        /**
         * 表示直接显示错误信息的通用Code
         */
        const val ERROR_CODE_TOAST = -1
    }
}
