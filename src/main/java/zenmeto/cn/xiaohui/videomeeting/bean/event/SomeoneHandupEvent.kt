package zenmeto.cn.xiaohui.videomeeting.bean.event

import zenmeto.cn.xiaohui.videomeeting.bean.SomeoneHandupData

/**
 * A member raised or lowered a hand.
 */
data class SomeoneHandupEvent(val someoneHandupData: SomeoneHandupData)
