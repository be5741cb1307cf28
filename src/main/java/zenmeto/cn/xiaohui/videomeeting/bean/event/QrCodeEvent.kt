package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * The meeting QR code to show (img, a URL or data), or the state held while in the background:
 * code 1 show it later, code 2 dismiss it later.
 */
data class QrCodeEvent(var img: String = "", var code: Int = 0)
