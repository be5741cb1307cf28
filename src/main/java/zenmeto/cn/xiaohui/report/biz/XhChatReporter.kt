/*
 * Reports chat module analytics through ReportHelper.instance under the event code zhyXhChat. Page
 * events for the chat, assistant and personal pages are tied to the passed Activity. The chat page
 * also has an overload that reports a stay span from caller-supplied start and end times. Every
 * other method sends one click event with a fixed element name. Unlike MinePageReporter, no start
 * time is stored here, so the caller must track both ends of a visit.
 */
package zenmeto.cn.xiaohui.report.biz

import android.app.Activity
import zenmeto.cn.xiaohui.report.ReportHelper

class XhChatReporter {
    companion object {
        private const val EVENT_CODE = "zhyXhChat"
        /**
         * Both stayChatPage overloads use this name, so the automatic page event and the timed
         * stay event land under the same element name.
         */
        private const val CHAT_PAGE = "chatPage"
        private const val ENTER_XH_ASSISTANT = "enterXhAssistant"
        private const val XH_ASSISTANT_PAGE = "xhAssistantPage"
        private const val PERSONAL_PAGE ="personalPage"
        private const val CHAT = "chat"
        /**
         * VideoMeetingPageReporter uses the same value, but the differing event code keeps the two
         * apart.
         */
        private const val SCAN = "scan"
        private const val MORE = "more"
        private const val PERSONAL = "personal"
        private const val GROUP_CHAT = "groupChat"
        private const val ADDRESS_BOOK = "addressBook"
        private const val READ_ALL = "readAll"
        /**
         * The sent values are spelled promt, while the methods that send them are named
         * clickPromptCancel and clickPromptConfirm; match report data by the value.
         */
        private const val PROMT_CANCEL = "promtCancel"
        private const val PROMT_CONFIRM = "promtConfirm"
        private const val SEARCH = "search"
        private const val SINGLE_CHAT_MORE = "singleChatMore"
        private const val ASSOCIATE_ACCOUNT = "associateAccount"
        private const val AUDIO_CHAT = "audioChat"
        private const val VIDEO_CHAT = "videoChat"
        private const val MULTIPLE_CHAT = "multipleChat"
        private const val SEND_MAIL = "sendMail"

        fun clickChat() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, CHAT)
        }

        fun stayChatPage(activity: Activity) {
            ReportHelper.instance.addAutoPageEvent(activity, EVENT_CODE, CHAT_PAGE)
        }
        /**
         * Both times come from the caller and are passed straight through with no check and no
         * state kept between calls. For example, a start of 5000 and an end of 9000 reports that
         * span.
         */
        fun stayChatPage(startTime:Long,endTime:Long){

            ReportHelper.instance.addStayEvent(EVENT_CODE, CHAT_PAGE,startTime, endTime)
        }
        /**
         * This records the tap into the assistant, while stayXhAssistantPage records the page
         * itself under the separate name xhAssistantPage.
         */
        fun enterXhAssistant() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, ENTER_XH_ASSISTANT)
        }

        fun stayXhAssistantPage(activity: Activity) {
            ReportHelper.instance.addAutoPageEvent(activity, EVENT_CODE, XH_ASSISTANT_PAGE)
        }

        fun clickScan() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, SCAN)
        }

        fun clickMore() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, MORE)
        }

        fun clickGroupChat() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, GROUP_CHAT)
        }

        fun clickAddressBook() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, ADDRESS_BOOK)
        }

        fun clickReadAll() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, READ_ALL)
        }

        fun clickPromptCancel() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, PROMT_CANCEL)
        }

        fun clickPromptConfirm() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, PROMT_CONFIRM)
        }

        fun clickSearch() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, SEARCH)
        }

        fun clickAssociateAccount() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, ASSOCIATE_ACCOUNT)
        }

        fun clickSingleChatMore() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, SINGLE_CHAT_MORE)
        }

        fun clickAudioChat() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, AUDIO_CHAT)
        }

        fun clickVideoChat() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, VIDEO_CHAT)
        }

        fun clickMultipleChat() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, MULTIPLE_CHAT)
        }
        /**
         * clickPersonal records the tap under personal, while stayPersonalPage records the page
         * event under personalPage.
         */
        fun clickPersonal() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, PERSONAL)
        }
        fun stayPersonalPage(activity: Activity){
            ReportHelper.instance.addAutoPageEvent(activity, EVENT_CODE, PERSONAL_PAGE)
        }
        fun clickSendMail() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, SEND_MAIL)
        }
    }
}
