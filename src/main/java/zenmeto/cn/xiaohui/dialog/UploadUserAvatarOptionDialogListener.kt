package zenmeto.cn.xiaohui.dialog

/**
 * The options of UploadUserAvatarOptionDialog: pick from the album, or take a random avatar.
 */
interface UploadUserAvatarOptionDialogListener {
    fun onSelectAlbumClicked()

    fun onSelectRandomAvatarClicked()
}
