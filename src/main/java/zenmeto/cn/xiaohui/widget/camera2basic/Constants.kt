/*
 * Holds the camera permission request code and the picture file name.
 */
package zenmeto.cn.xiaohui.widget.camera2basic

object Constants {

	@JvmField
	var REQUEST_CAMERA_PERMISSION = 1

	@JvmField
	var PIC_FILE_NAME = "pic.jpg"
}
