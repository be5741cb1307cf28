package zenmeto.cn.xiaohui.videomeeting.repository

import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingBinder

/**
 * Told once the meeting service is bound, with its binder.
 */
interface IMeetingBinderListener {
    fun callback(iMeetingBinder: IMeetingBinder)
}
