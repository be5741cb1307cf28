package zenmeto.cn.xiaohui.videomeeting.dialog

import zenmeto.cn.xiaohui.videomeeting.bean.MeetingBottomBarShowBean

/**
 * Told which entry of the meeting's "more" menu was tapped.
 */
interface BottomStatusBarClickListener {
    fun onItemClicked(clickBean: MeetingBottomBarShowBean)
}
