package zenmeto.cn.xiaohui.dialog

/**
 * The buttons of FriendRequestDialog: confirm hands on the reason, the invitees' IM names joined
 * and how many they are.
 */
interface FriendRequestDialogListener {
    fun onConfirmButtonClicked(applyReason: String, imUserNameStr: String, numberOfInvitee: Int)

    fun onCancelButtonClicked()
}
