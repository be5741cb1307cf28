package zenmeto.cn.xiaohui.im.print

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

import java.io.File

import zenmeto.cn.xiaohui.bean.print.ApprovalBean
import zenmeto.cn.xiaohui.bean.print.PublicPrinterBean

/**
 * Cloud printing of a chat file: the printers and approvers of the user, whether the print needs
 * approval, the file's upload and the print job.
 */
interface PrintProtocol {
    interface View : BaseView {
        fun showPrintTip(msg: String)
        fun showPrinterList(list: List<PublicPrinterBean>)
        fun showApprovalView(list: List<ApprovalBean>)
        fun showApprovalStatus(approvalStatus: Boolean)
        fun printSuccess()
        fun printerError()
    }

    interface Presenter : BasePresenter {
        fun printerList(imUserName: String?)
        fun checkApprovalStatus(imUserName: String?)
        fun getUserList(imUserName: String?)
        fun uploadFile(uploadFile: File?, printerIdentity: String?, imUserName: String?, approvalUserXhNumber: String?,
                       fileName: String?, copiesNumber: Int)
        fun addPrintWork(printerIdentity: String?, imUserName: String?, approvalUserXhNumber: String?, filePath: String?,
                         fileName: String?, copiesNumber: Int)
    }
}
