package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

/**
 * Someone presents a material (desktop, file, member video, phone screen, cloud screen) in the
 * main window.
 */
data class DisplayingEvent(val item: Serializable)
