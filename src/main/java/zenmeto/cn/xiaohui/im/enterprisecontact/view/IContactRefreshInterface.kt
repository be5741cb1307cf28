package zenmeto.cn.xiaohui.im.enterprisecontact.view

/** The fragment whose pull-to-refresh drives the directory's lists. */
interface IContactRefreshInterface {
    fun startRefresh()
    fun finishRefresh()
}
