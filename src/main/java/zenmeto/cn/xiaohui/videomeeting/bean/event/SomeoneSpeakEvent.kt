package zenmeto.cn.xiaohui.videomeeting.bean.event

import zenmeto.cn.xiaohui.videomeeting.bean.SomeoneSpeakingData

/**
 * A member started or stopped speaking.
 */
data class SomeoneSpeakEvent(val someoneSpeakingData: SomeoneSpeakingData)
