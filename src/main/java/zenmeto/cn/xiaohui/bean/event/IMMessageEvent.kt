package zenmeto.cn.xiaohui.bean.event

import zenmeto.cn.xiaohui.im.AbstractIMMessage

/**
 * An IM message for the screens that show it, with what happened to it (1: sent).
 */
class IMMessageEvent(val type: Int, val message: AbstractIMMessage?)
