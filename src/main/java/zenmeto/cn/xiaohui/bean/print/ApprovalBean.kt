package zenmeto.cn.xiaohui.bean.print

/**
 * A person who may approve a print job.
 */
class ApprovalBean {
    var name: String? = null
    var xhNumber: String? = null

    override fun toString(): String = "ApprovalBean(name=$name, xhNumber=$xhNumber)"
}
