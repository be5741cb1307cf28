/*
 * Holds a parsed member list and whether any member has a raised hand.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.members

import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo

class MembersResult(
        var isHasHand: Boolean,
        var list: List<LiveSwitcherInfo>
)
