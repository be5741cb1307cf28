package zenmeto.cn.xiaohui.videomeeting.bean.event

import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo

/**
 * Shows this member's video in the main window.
 */
data class Switch2LiveEvent(val selectedLive: LiveSwitcherInfo)
