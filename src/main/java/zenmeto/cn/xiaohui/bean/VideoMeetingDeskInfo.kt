/*
 * Open BaseResp subclass with a quick_share flag, false by default, and an optional
 * VideoMeetingScanInfo.Desktop that stays null until set.
 */
package zenmeto.cn.xiaohui.bean

import zenmeto.cn.xiaohui.xhnetlib.deprecated.entity.BaseResp

open class VideoMeetingDeskInfo : BaseResp() {
    var quick_share: Boolean = false
    var desktop: VideoMeetingScanInfo.Desktop? = null

    override fun toString(): String {
        return "VideoMeetingDeskInfo(quick_share=$quick_share, desktop=$desktop)"
    }

}
