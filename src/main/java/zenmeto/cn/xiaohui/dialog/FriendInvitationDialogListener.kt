package zenmeto.cn.xiaohui.dialog

/**
 * The buttons of FriendInvitationDialog: confirm hands on the reply typed.
 */
interface FriendInvitationDialogListener {
    fun onConfirmButtonClicked(reply: String)

    fun onCancelButtonClicked()
}
