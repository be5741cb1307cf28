/*
 * Carries whether the meeting watermark is on and its text, with a compact toString.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

data class MeetingWaterMarkEvent(var isEnable: Boolean = false,
                                 var showContent: String = "") {

    override fun toString(): String {
        return "MeetingWaterMarkEvent:[isEnable=$isEnable,content=$showContent]"
    }
}
