package zenmeto.cn.xiaohui.dialog

/**
 * The buttons of OutOfOfficeRemarkDialog and RemarkDialog: confirm hands on the remark typed.
 */
interface OutOfOfficeRemarkDialogListener {
    fun onConfirmButtonClicked(remark: String)

    fun onCancelButtonClicked()
}
