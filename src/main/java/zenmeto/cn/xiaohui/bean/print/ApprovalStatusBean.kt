package zenmeto.cn.xiaohui.bean.print

/**
 * Whether print jobs need approval: configValue "1" means they do.
 */
class ApprovalStatusBean {
    var configValue: String? = null
}
