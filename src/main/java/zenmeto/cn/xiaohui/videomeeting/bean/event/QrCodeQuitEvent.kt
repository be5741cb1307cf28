package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * The shared QR code was taken down.
 */
class QrCodeQuitEvent
