package zenmeto.cn.xiaohui.im.enterprisecontact.event

/**
 * Posted by the contact search to show (false while searching) or hide the directory's watermark.
 */
class ShowWaterMarkerEvent(val isShow: Boolean)
