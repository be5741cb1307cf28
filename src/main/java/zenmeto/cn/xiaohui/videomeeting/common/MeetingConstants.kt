/*
 * Collects shared keys and integer codes for the meeting screens, including the code, message and
 * data field names read from meeting responses.
 */
package zenmeto.cn.xiaohui.videomeeting.common

class MeetingConstants {
    companion object {
        const val MEETING_FLOAT_WINDOW = "meetingFloatWindow"
        const val MEETING_FLOAT_BUTTONS = "meetingFloatButton"

        //会议数据相关键值
        const val MEETING_RESPONSE_CODE = "code"
        const val MEETING_RESPONSE_MESSAGE = "message"
        const val MEETING_RESPONSE_DATA = "data"
        const val MEETING_MEMBERS_KEY = "people"
        const val MEETING_DISABLE_QUIT_ALERT = "disableQuitAlert"
        const val NICK_NAME = "nickName"
        /**
         * GRID_VIEW and LIST_VIEW hold distinct values, 0 and 1, so a single Int can select the
         * layout.
         */
        const val GRID_VIEW = 0
        const val LIST_VIEW = 1
        const val ALLOW_ENABLED = 1
        const val MEETING_OPEN_TYPE = "MEETING_OPEN_TYPE"
        const val VIDEO_PROGRESS_ACCEPTABLE_DELAY_TIME = 5000
        const val LOGOUT_TAG = "logout_tag_meeting"
    }
}
