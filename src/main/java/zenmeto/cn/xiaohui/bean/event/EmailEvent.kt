package zenmeto.cn.xiaohui.bean.event

/**
 * Asks the home pages to show the latest mail; isRefreshNew false leaves them as they are.
 */
class EmailEvent(var isRefreshNew: Boolean = false)
