package zenmeto.cn.xiaohui.bean.print

/**
 * A print job: the printer, the user, the approver, the uploaded file and the number of copies.
 */
class PrintWorkBean {
    var printerIdentity: String? = null
    var xhNumber: String? = null
    var approvalUserXhNumber: String? = null
    var filePath: String? = null
    var fileName: String? = null
    var copiesNumber: Int = 1
}
