/*
 * Declares callbacks for a remark popup's cancel and confirm buttons.
 */
package zenmeto.cn.xiaohui.dialog

interface RemarkDialogListener {

    /**
     * 点击取消按钮
     */
    fun onCancelButtonClicked()

    /**
     * 点击确定按钮
     */
    fun onConfirmButtonClicked(remark: String)
}
